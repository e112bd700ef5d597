package util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows images from the web, keeping each download as a file in the cache dir + folder so it is
 * fetched only once. A failed download leaves the ImageView as it is.
 */
public class ImageLoader {

    private final File cacheDir;
    private final ExecutorService executorService = Executors.newFixedThreadPool(3);
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ImageLoader(Context context, String folder) {
        cacheDir = new File(context.getCacheDir(), folder);
        cacheDir.mkdirs();
    }

    public void DisplayImage(final String url, final ImageView imageView) {
        if (url == null || url.equals("")) {
            return;
        }
        // The view may be recycled for another url before the download ends.
        imageView.setTag(url);
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = getBitmap(url);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null && url.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private Bitmap getBitmap(String url) {
        File file = new File(cacheDir, String.valueOf(url.hashCode()));
        try {
            if (!file.exists()) {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(30000);
                conn.setReadTimeout(30000);
                InputStream is = conn.getInputStream();
                OutputStream os = new FileOutputStream(file);
                Utils.CopyStream(is, os);
                os.close();
                is.close();
                conn.disconnect();
            }
            InputStream in = new FileInputStream(file);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (Exception e) {
            // A partial download is not kept for the next time.
            file.delete();
            Log.e("ImageLoader", "=>" + url);
            e.printStackTrace();
            return null;
        }
    }
}
