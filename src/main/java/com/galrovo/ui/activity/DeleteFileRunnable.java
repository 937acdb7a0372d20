package com.galrovo.ui.activity;

import java.io.File;

/**
 * Runs the file action of the full screen gallery.
 *
 */
class DeleteFileRunnable implements Runnable {
    final GalleryFullScreenActivity activity;
    final File file;

    DeleteFileRunnable(GalleryFullScreenActivity activity, File file) {
        this.activity = activity;
        this.file = file;
    }

    /**
     * Only hands the file to the activity's Instagram share; nothing is deleted here.
     */
    @Override
    public void run() {
        activity. shareFileViaInstagram(file);
    }
}
