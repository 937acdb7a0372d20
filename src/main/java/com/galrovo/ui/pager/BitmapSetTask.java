/*
 * Sets the bitmap found by a BitmapLoadTask on that task's ImageView; it runs on the thread that
 * owns the handler it is posted to.
 */
package com.galrovo.ui.pager;

import android.graphics.Bitmap;

class BitmapSetTask implements Runnable {

    final BitmapLoadTask loadTask;
    final Bitmap bitmap;

    BitmapSetTask(BitmapLoadTask loadTask, Bitmap bitmap) {
        this.loadTask = loadTask;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        loadTask.view.setImageBitmap(bitmap);
    }
}
