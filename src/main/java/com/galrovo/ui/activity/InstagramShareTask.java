package com.galrovo.ui.activity;

import java.io.File;

/**
 * Deferred Instagram share, posted once the file leaves the cache.
 */
class InstagramShareTask implements Runnable {
    final GalleryFullScreenActivity activity;
    final File file;

    InstagramShareTask(GalleryFullScreenActivity activity, File file) {
        this.activity = activity;
        this.file = file;
    }

    @Override
    public void run() {
        activity.shareFileViaInstagram(file);
    }
}
