/*
 * Applies the crop aspect ratio picked in a dialog to the editor's crop view, or drops the fixed
 * ratio when the first choice is picked.
 */
package com.galrovo.ui.activity;

import android.content.DialogInterface;

/**
 * Aspect ratio change listener.
 *
 */
class AspectRatioListener implements DialogInterface.OnClickListener {
    final ImageEditorActivity activity;

    AspectRatioListener(ImageEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        int[][] options = new int[][]{new int[]{1, 1}, new int[]{1, 1}, new int[]{3, 2},
                new int[]{3, 5}, new int[]{4, 3}, new int[]{4, 6}, new int[]{5, 7},
                new int[]{8, 10}, new int[]{16, 9}};

        // Index 0 turns the fixed ratio off, so its table entry is never read; `which` must be 0
        // to 8 to stay in the table, e.g. 2 sets 3:2.
        if (which == 0) {
            activity.cropImageView.setAspectRatioSet(false);
        } else {
            activity.cropImageView.setAspectRatio(options[which][0], options[which][1]);
        }
    }
}
