package com.galrovo.ui.activity;

/**
 * Runnable that calls refreshGridAfterChange on the given gallery activity.
 */
class GalleryRefreshTask implements Runnable {
    final GalleryActivity activity;
    
    GalleryRefreshTask(GalleryActivity activity) {
        this.activity = activity;
    }          
    
    public void run() {
        this.activity.refreshGridAfterChange();
    }
}
