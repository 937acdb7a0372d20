/*
 * Worker-thread task that polls BitmapCache for an item's full bitmap every 100 ms, for at most
 * 5000 ms, until it is nearly screen width, then posts the latest result through the handler.
 */
package com.galrovo.ui.pager;

import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import com.galrovo.camera.BitmapCache;
import com.galrovo.ui.gallery.GalleryItem;

class BitmapLoadTask implements Runnable {

    final ImagePagerAdapter adapter;
    final GalleryItem item;
    final Handler handler;
    final ImageView view;

    BitmapLoadTask(ImagePagerAdapter adapter, GalleryItem item, Handler handler, ImageView view) {
        this.adapter = adapter;
        this.item = item;
        this.handler = handler;
        this.view = view;
    }

    @Override
    public void run() {
        // get full bitmap
        Bitmap result = BitmapCache.getBitmap(item.getKey());
        int wait = 0;
        // wait for full bitmap to be ready
        while (wait < 5000 && result!= null && result.getWidth() < adapter.screenWidth-adapter.threshold) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
            }
            wait += 100;
            result = BitmapCache.getBitmap(item.getKey());
        }
        // set on imageView
        handler.post(new BitmapSetTask(this, result));
    }
}
