/*
 * Posted by WaitForFileTask once the file leaves the bitmap cache; it then asks the gallery to
 * confirm deleting that file at its captured pager position.
 */
package com.galrovo.ui.activity;

import java.io.File;

class DeleteFileTask implements Runnable {
    final GalleryFullScreenActivity activity;
    final File file;
    final int position;
    
    DeleteFileTask(GalleryFullScreenActivity activity, File file, int position) {
        this.activity = activity;
        this.file = file;
        this.position = position;            
    }

    public void run() {
        activity.confirmDelete(file, position);
    }
}
