/*
 * Shows an alert dialog whose title and message come from string resources, with one Close button.
 */
package com.galrovo.camera;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.galrovo.R;

public class AboutDialog {

    public static void show(Activity activity) {
        final AlertDialog dialog = new AlertDialog.Builder(activity).create();

        dialog.setTitle(activity.getText(R.string.about_title));
        dialog.setMessage(activity.getText(R.string.about));
        // The listener does nothing because an AlertDialog button already dismisses the dialog
        // after its click is handled.
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Close", new NoOpClickListener());
        dialog.show();
    }
}
