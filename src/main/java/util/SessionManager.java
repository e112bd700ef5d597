/*
 * Keeps the logged-in user's profile and a notification preference in a private SharedPreferences
 * file. The constructor opens the file and keeps one editor that every write method reuses.
 * createLoginSession writes all profile fields and the login flag in one commit, and
 * getUserDetails reads them back into a map. logoutUser and clearPref wipe the whole file,
 * including the notification setting. Every write ends with commit(), so it is written before the
 * method returns.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class SessionManager {

    // Shared Preferences reference
    SharedPreferences pref;

    // Editor reference for Shared preferences
    SharedPreferences.Editor editor;

    // Context
    Context _context;

    // Shared pref mode
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    // Sharedpref file name
    private static final String PREF_NAME = "SalangpurPref";

    // All Shared Preferences Keys
    private static final String IS_LOGIN = "IsLoggedIn";

    /**
     * Public so callers can look up values in the map returned by getUserDetails.
     */
    public static final String KEY_ID = "id";
    public static final String KEY_NAME = "name";
    public static final String KEY_EMAIL = "email";
    public static final String KEY_PHONE = "phone";
    public static final String KEY_IMAGE = "image";
    public static final String KEY_DEVICE_ID = "device_id";
    public static final String KEY_STATUS = "status";
    public static final String KEY_DATE_ADDED = "date_added";
    public static final String KEY_DATE_MODIFIED = "date_modified";
    public static final String KEY_IS_NOTI_ON = "is_noti_on";

    // Constructor
    public SessionManager(Context context){
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        // This single editor is shared by createLoginSession, logoutUser and
        // saveNotificationSetting, so their puts go through the same pending set before each
        // commit.
        editor = pref.edit();
    }

    /**
     * Sets the login flag to true together with the nine profile values, so isLoggedIn and
     * getUserDetails change together after the one commit.
     */
    public void createLoginSession(String id, String name, String email, String phone, String image, String device_id, String status, String date_added, String date_modified){
        editor.putBoolean(IS_LOGIN, true);
        editor.putString(KEY_ID, id);
        editor.putString(KEY_NAME, name);
        editor.putString(KEY_EMAIL, email);
        editor.putString(KEY_PHONE, phone);
        editor.putString(KEY_IMAGE, image);
        editor.putString(KEY_DEVICE_ID, device_id);
        editor.putString(KEY_STATUS, status);
        editor.putString(KEY_DATE_ADDED, date_added);
        editor.putString(KEY_DATE_MODIFIED, date_modified);
        editor.commit();
    }


    /**
     * The map always has the same nine keys; any value never stored comes back as null instead of
     * the key being absent.
     */
    public HashMap<String, String> getUserDetails(){
        HashMap<String, String> user = new HashMap<String, String>();
        user.put(KEY_ID, pref.getString(KEY_ID, null));
        user.put(KEY_NAME, pref.getString(KEY_NAME, null));
        user.put(KEY_EMAIL, pref.getString(KEY_EMAIL, null));
        user.put(KEY_PHONE, pref.getString(KEY_PHONE, null));
        user.put(KEY_IMAGE, pref.getString(KEY_IMAGE, null));
        user.put(KEY_DEVICE_ID, pref.getString(KEY_DEVICE_ID, null));
        user.put(KEY_STATUS, pref.getString(KEY_STATUS, null));
        user.put(KEY_DATE_ADDED, pref.getString(KEY_DATE_ADDED, null));
        user.put(KEY_DATE_MODIFIED, pref.getString(KEY_DATE_MODIFIED, null));
        return user;
    }

    /**
     * clear() removes every key, so afterward isLoggedIn returns false and isNotiOn falls back to
     * its default of true.
     */
    public void logoutUser(){
        // Clearing all data from Shared Preferences
        editor.clear();
        editor.commit();
    }

    public String getUserId(){

        return pref.getString(KEY_ID, null);

    }

    /**
     * Defaults to false when no login has been stored or after the file is cleared.
     */
    public boolean isLoggedIn(){
        return pref.getBoolean(IS_LOGIN, false);
    }

    public void saveNotificationSetting(boolean notiOn){
        editor.putBoolean(KEY_IS_NOTI_ON, notiOn);
        editor.commit();
    }

    public boolean isNotiOn(){
        // Defaults to true, so notifications count as on until saveNotificationSetting(false) is
        // called.
        return pref.getBoolean(KEY_IS_NOTI_ON, true);
    }

    /**
     * Reopens the preferences from the given context; if that throws, the earlier reference is
     * kept. The clear uses a fresh editor, not the shared field.
     */
    public void clearPref(Context context){
        try {
            pref = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        }
        catch (Exception ex){}
        pref.edit().clear().commit();
    }
}
