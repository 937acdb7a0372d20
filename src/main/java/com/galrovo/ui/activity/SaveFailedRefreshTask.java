/*
 * Posted to refresh the gallery activity's grid; its run does exactly what
 * SaveCompleteRefreshTask's does.
 */
package com.galrovo.ui.activity;

/**
 * Runnable that calls refreshGridAfterChange, same as SaveCompleteRefreshTask.
 */
class SaveFailedRefreshTask implements Runnable {
    final GalleryActivity activity;
    
    SaveFailedRefreshTask(GalleryActivity activity) {
        this.activity = activity;
    }                
    
    public void run() {
        this.activity.refreshGridAfterChange();
    }
}
