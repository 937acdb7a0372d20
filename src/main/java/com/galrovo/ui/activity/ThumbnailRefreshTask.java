/*
 * Runnable wrapper that, when run, calls refreshGrid on the GalleryActivity it holds.
 */
package com.galrovo.ui.activity;

class ThumbnailRefreshTask implements Runnable {
    final GalleryActivity activity;
    
    ThumbnailRefreshTask(GalleryActivity activity) {
        this.activity = activity;
    }

    public void run() {
        this.activity.refreshGrid();
    }
}
