/*
 * Callbacks from a save: onThumbnailReady when the preview is rendered, then onSaveComplete after
 * media scanning, or onSaveFailed.
 */
package com.galrovo.camera;

import android.graphics.Bitmap;

public interface SaveListener {
    void onSaveFailed();
    void onSaveComplete();
    void onThumbnailReady(Bitmap bmp);
}
