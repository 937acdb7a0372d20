/*
 * Reports a finished save: when the media scanner finishes with the written file, every registered
 * SaveListener receives onSaveComplete.
 */
package com.galrovo.camera;

import android.media.MediaScannerConnection;
import android.net.Uri;

class ScanListener implements MediaScannerConnection.OnScanCompletedListener {
    final ImageSaveTask task;

    ScanListener(ImageSaveTask task) {
        this.task = task;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        DebugLog.logStep("Image saved.");

        for(SaveListener listener : ImageSaver.LISTENERS) {
            listener.onSaveComplete();
        }
    }
}
