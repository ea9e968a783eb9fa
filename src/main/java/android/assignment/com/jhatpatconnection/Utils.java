/*
 * Static helpers shared by the screens: the base address that service paths are appended to and
 * the pass key that requests carry, string storage in the default shared preferences, debug
 * logging under one tag, and hiding the soft keyboard.
 */
package android.assignment.com.jhatpatconnection;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * The API's base URL and key, saved preferences, logging and the soft keyboard.
 */
public class Utils {
    public static String URLDEMO = "http://app.utility.example/jhatpatconnapi/api/";
    public static String Passkey = "JhatpatConn2019";

    public static void savePreferences(Context context, String key, String value) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // read right after sees the new value.
        sp.edit().putString(key, value).apply();
    }

    public static String getSavedPreferences(Context context, String key, String defaultValue) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns defaultValue when the key was never saved or has been cleared.
        return sp.getString(key, defaultValue);
    }

    public static void clearSavedPreferences(Context context, String key) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().remove(key).apply();
    }

    public static void write(String message) {
        Log.d("jhatpat", message);
    }

    public static void hideSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // When nothing has focus there is no window token to hide the keyboard from, so nothing is
        // done.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
