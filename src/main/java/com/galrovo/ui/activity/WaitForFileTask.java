/*
 * Runs on a background thread from the gallery's waitForFileThen, polling until the file leaves
 * the bitmap cache or about 30 seconds pass, then closing the loading toast.
 */
package com.galrovo.ui.activity;

import android.os.Handler;

import com.galrovo.camera.BitmapCache;
import com.galrovo.ui.CountdownToast;

import java.io.File;

class WaitForFileTask implements Runnable {
    final GalleryFullScreenActivity activity;
    final File file;
    final CountdownToast loadingDialog; 
    final Handler handler;
    final Runnable callback;
    
    WaitForFileTask(GalleryFullScreenActivity activity, File file, CountdownToast loadingDialog, Handler handler, Runnable callback) {
        this.activity = activity;
        this.file = file;
        this.loadingDialog = loadingDialog;
        this.handler = handler;
        this.callback = callback;
    }
    
    public void run() {
        // Poll every 100 ms for up to 30 seconds while the file is still cached.
        for (int i = 0; i < 30000 && BitmapCache.isCached(file); i += 100) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException ex) {
                // NoOp
            }
        }

        this.loadingDialog.dismiss();
        // The callback is posted through the handler so it runs on the thread that created it, not
        // this worker; if the file is still cached after the timeout, the action is skipped.
        if (!BitmapCache.isCached(file)) {
            handler.post(callback);
        }
    }
}
