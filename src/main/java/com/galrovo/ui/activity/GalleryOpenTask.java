package com.galrovo.ui.activity;

/**
 * Runnable that calls refreshGrid on the given gallery activity.
 */
class GalleryOpenTask implements Runnable {
    final GalleryActivity activity;
    
    GalleryOpenTask(GalleryActivity activity) {
        this.activity = activity;
    }

    public void run() {
        this.activity.refreshGrid();
    }
}
