package com.galrovo.ui.activity;

/**
 * Runnable that calls refreshGridAfterChange, same as GalleryRefreshTask.
 */
class GalleryRefreshTaskSecond implements Runnable {
    final GalleryActivity activity;
    
    GalleryRefreshTaskSecond(GalleryActivity activity) {
        this.activity = activity;
    }                
    
    public void run() {
        this.activity.refreshGridAfterChange();
    }
}
