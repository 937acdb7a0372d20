/*
 * Posted by WaitForFileTask once the file leaves the bitmap cache; it then shares that file
 * through the system chooser.
 */
package com.galrovo.ui.activity;

import java.io.File;

class ShareFileTask implements Runnable {
    final GalleryFullScreenActivity activity;
    final File file;
    
    ShareFileTask(GalleryFullScreenActivity activity, File file) {
        this.activity = activity;
        this.file = file;
    }

    public void run() {
        this.activity.shareFile(file);
    }
}
