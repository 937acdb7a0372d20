package com.galrovo.ui.activity;

import android.app.Activity;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.galrovo.R;

import java.io.File;

/**
 * Provides helper methods for activity functionality.
 */
public class ActivityHelper {
    
    // Cached flag value.
    private static Boolean cachedFlag = null;
    
    /**
     * No trailing separator: callers append "/" and a file name. The directory is not created
     * here.
     */
    public static String getGalrovoDirectory() {
        File f = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        return f.toString() + "/Galrovo";
    }
    
    /**
     * Display a simple toast notification.
     * @param activity The activity with which the toast is associated.
     * @param text The text to show in the toast.
     * @return The toast that is displayed.
     */
    public static Toast showToast(Activity activity, String text) {
        // Short duration, centred.
        return showToast(activity, text, Toast.LENGTH_SHORT);
    }
    
    /**
     * Display a simple toast notification.
     * 
     * @param activity The activity with which the toast is associated.
     * @param text The text to show in the toast.
     * @param duration The duration of the toast.
     * @return The toast that is displayed.
     */
    public static Toast showToast(Activity activity, String text, int duration) {
        return showToast(activity, text, duration, Gravity.CENTER);
    }
    
    /**
     * Display a simple toast notification.
     * 
     * @param activity The activity with which the toast is associated.
     * @param text The text to show in the toast.
     * @param duration The duration of the toast.
     * @param gravity When not null, the toast is centered.
     * @return The toast that is displayed.
     */
    public static Toast showToast(Activity activity, String text, int duration, Integer gravity) {
        // Uses the application context rather than the activity.
        Toast toast = Toast.makeText(activity.getApplicationContext(), text, duration);
        // Any non-null gravity centres the toast; the value passed is not otherwise used.
        if (gravity != null) {
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        
        toast.show();
        return toast;
    }
    
    /**
     * Makes a centred short toast without showing it; the caller decides when it shows.
     * @param activity The activity with which the toast is associated.
     * @param text The text to show in the toast.
     * @return The toast, not yet shown.
     */
    public static Toast makeToast(Activity activity, String text) {
        Toast toast = Toast.makeText(activity.getApplicationContext(), text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        return toast;
    }

    /**
     * Creates a simple dialog that displays a message and single button with the specified titles.
     * 
     * @param activity The activity with which the dialog is associated.
     * @param title The title of the dialog.
     * @param message The description message of the dialog.
     * @return The dialog that was created.  
     */
    public static AlertDialog showDialog(Activity activity, String title, String message) {
        // A null title becomes an empty string. The single "OK" button has no listener.
        AlertDialog dialog = new AlertDialog.Builder(activity, R.style.AppTheme_AlertDialog)
                .setTitle(title == null ? "" : title)
                .setMessage(message)
                .setPositiveButton("OK", null).show();
            
        return dialog;
    }
    
    /**
     * Logs a flurry event.
     * @param eventName The event name.
     */
    public static void logEvent(String eventName) {
        FlurryAgent.logEvent(eventName);
    }
}
