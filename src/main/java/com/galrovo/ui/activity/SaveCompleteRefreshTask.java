/*
 * Runnable wrapper that, when run, calls refreshGridAfterChange on the GalleryActivity it was
 * created with.
 */
package com.galrovo.ui.activity;

class SaveCompleteRefreshTask implements Runnable {
    final GalleryActivity activity;
    
    SaveCompleteRefreshTask(GalleryActivity activity) {
        this.activity = activity;
    }          
    
    public void run() {
        this.activity.refreshGridAfterChange();
    }
}
