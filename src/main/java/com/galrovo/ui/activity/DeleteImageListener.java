package com.galrovo.ui.activity;

import android.content.DialogInterface;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;

/**
 * Delete button listener.
 *
 */
class DeleteImageListener implements DialogInterface.OnClickListener {

    /**
     * The gallery activity supplies the file list, adapter and pager that are changed on click.
     */
    final GalleryFullScreenActivity activity;
    final File file;
    final int position;

    DeleteImageListener(GalleryFullScreenActivity activity, File file, int position) {
        this.activity = activity;
        this.file = file;
        this.position = position;
    }

    /**
     * The file, its path entry and its pager page go first; the gallery row is removed last.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // delete file
        file.delete();
        // remove file path
        activity.filePaths.remove(file);

        // update pager
        int index = activity.adapter.removeItem(activity.pager, position);
        // step back when the removed page was the last one
        if (index == activity.adapter.getCount()) {
            // An index equal to the new count is one past the end: with 2 pages left, index 2
            // becomes 1.
            index--;
        }
        activity.pager.setCurrentItem(index);

        // remove the file entry from the device gallery
        try {
            // Rows are matched by their stored path. A failure is only logged, because the file
            // and the page are already gone.
            activity.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.ImageColumns.DATA + "=?", new String[]{file.getPath()});
        } catch (Exception e) {
            Log.e(GalleryFullScreenActivity.TAG, "Failed to remove image from device gallery - " + file.getPath(), e);
        }

        // log action
        ActivityHelper.logEvent("Action_Delete");
    }
}
