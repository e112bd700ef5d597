// The start: Robolectric stands in for the Android device that hosts the app. It starts the
// web-service stand-in (through AppTest), launches FirstActivity, waits for MainActivity and
// prints what the screen shows, then writes a picture of the screen to target/start.png.
package host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendavex.salangpur.AppTest;
import com.zendavex.salangpur.MainActivity;
import com.zendavex.salangpur.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTest {
    @Test
    public void start() throws Exception {
        MainActivity main = launch(0);
        View news = main.findViewById(R.id.frgment_container);
        GridView grid = main.findViewById(R.id.gridview);
        waitFor(() -> grid.getChildCount() > 0 && loaded(grid));
        System.out.println("Toolbar: " + ((TextView) main.findViewById(R.id.tv_toolbar_title)).getText());
        ViewGroup rows = main.findViewById(R.id.parentMenu);
        for (int i = 0; i < rows.getChildCount(); i++) {
            System.out.println("Drawer row " + i + ": " + ((TextView) rows.getChildAt(i).findViewById(R.id.tvMenuName)).getText());
        }
        System.out.println("News: " + texts(news));
        View root = main.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: target/start.png");
    }

    /** True once every cell's image has arrived through util.ImageLoader. */
    private static boolean loaded(ViewGroup grid) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (((ImageView) grid.getChildAt(i).findViewById(R.id.imageView)).getDrawable() == null) {
                return false;
            }
        }
        return true;
    }
}
