/*
 * Holds app-wide settings: web service endpoint URLs built from one base address, social page
 * links, shared flags and codes, and two helpers for checking the network and validating email.
 * Every endpoint string is joined once, when the class is first loaded, so later changes to
 * API_BASE do not reach them.
 */
package util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Patterns;

public class Constants {


    public static class Config {
        public static final boolean DEVELOPER_MODE = false;
    }


    /**
     * Read from the "api.base" system property with a built-in fallback. The property must be set
     * before this class loads, and this field must stay above the endpoint fields, because static
     * fields initialize in declaration order and the endpoints would otherwise concatenate a null
     * base.
     */
    public static String API_BASE = System.getProperty("api.base", "https://templeapp.example");

    public static String SPLASH_IMAGE = "https://www.templeapp.example/images/splash_screen/image-name.jpg";

    public static String ALBUM_LIST = API_BASE + "/web_service/album_list.php";
    public static String CATEGORY_LIST = API_BASE + "/web_service/category.php";
    public static String ADD_BLOG = API_BASE + "/web_service/add_blog.php";
    public static String FEEDBACK = API_BASE + "/web_service/feedback.php";
    public static String GALLERY_LIST = API_BASE + "/web_service/gallery_list.php";
    public static String LIVE_DARSHAN = API_BASE + "/web_service/live_darshan.php";
    public static String TODAYS_DARSHAN = API_BASE + "/web_service/today_darshan.php";
    public static String LOGIN = API_BASE + "/web_service/login.php";
    public static String NEWS_LIST = API_BASE + "/web_service/news_list.php";
    public static String REGISTER = API_BASE + "/web_service/register.php";
    public static String VIDEO_GALLERY_LIST = API_BASE + "/web_service/video_gallary.php";
    public static String DONATION_TYPE = API_BASE + "/web_service/donation_type.php";
    public static String GET_NUTAN_BHOJANALAY = API_BASE + "/web_service/nutun_bhojnalay.php";
    public static String DONATION = API_BASE + "/web_service/donation.php";
    public static String AARTI_TIME = API_BASE + "/web_service/get_aarti_reminder_time.php";
    public static String KATHA_VIDEO = API_BASE + "/web_service/get_katha_video.php";
    public static String SET_AARTI_REMINDER = API_BASE + "/web_service/set_aarti_reminder.php";
    public static String BIRTHDAY_REGISTRATION = API_BASE + "/web_service/birthday_registration.php";
    public static String STATUS_LIST = API_BASE + "/web_service/status_list.php";

    public static String FACEBOOK_URL = "https://www.facebook.com/TemplePage";
    public static String FACEBOOK_PAGE_ID = "TemplePage";
    public static String INSTAGRAM_URL = "https://www.instagram.com/templepage_official/";
    public static String YOUTUBE_URL = "https://www.youtube.com/user/templepage?feature=watch";

    /**
     * Starts as null, so any reader must handle null until something assigns it.
     */
    public static Bitmap APP_BITMAP = null;

    /**
     * BLOG and STORY are distinct integer codes, 1 and 2, that tell the two content kinds apart.
     */
    public static int BLOG = 1;
    public static int STORY = 2;

    public static String FROM_NOTIFICATION = "FROM_NOTIFICATION";

    /**
     * Returns true whenever any active network exists, even one that is not yet connected;
     * Utils.isNetworkAvailable also requires isConnected().
     */
    public static boolean isInternetAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null;
    }

    /**
     * Null gives false; otherwise matches() requires the whole sequence, not just a part of it, to
     * fit the platform email pattern.
     */
    public static boolean isValidEmail(CharSequence target) {
        if (target == null) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }


}
