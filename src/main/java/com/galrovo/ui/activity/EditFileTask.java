/*
 * Posted by WaitForFileTask once the file leaves the bitmap cache; it then opens that file in the
 * image editor.
 */
package com.galrovo.ui.activity;

import java.io.File;

class EditFileTask implements Runnable {
    final GalleryFullScreenActivity activity;
    final File file;

    EditFileTask(GalleryFullScreenActivity activity, File file) {
        this.activity = activity;
        this.file = file;
    }

    public void run() {
        this.activity.openEditor(file);
    }
}
