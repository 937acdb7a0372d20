package com.galrovo.ui.gallery;

import android.graphics.Bitmap;

import com.squareup.picasso.RequestCreator;

/**
 * An image shown in the gallery grid or pager: either a bitmap already in memory or a Picasso
 * request that loads it from its file.
 */
public class GalleryItem {

    private Bitmap bitmap;
    private RequestCreator request;
    private int width;
    // A thumbnail whose file is still being saved.
    private boolean pending;
    // The BitmapCache key of a cached image.
    private long id;

    /**
     * Takes its size from the bitmap.
     */
    public GalleryItem(Bitmap bitmap) {
        this(bitmap, bitmap.getWidth(), bitmap.getHeight());
    }

    public GalleryItem(Bitmap bitmap, int width, int height) {
        this.bitmap = bitmap;
        this.width = width;
    }

    public GalleryItem(RequestCreator request, int width, int height) {
        this.request = request;
        this.width = width;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Null for items that hold a bitmap.
     */
    public RequestCreator getRequest() {
        return request;
    }

    public int getWidth() {
        return width;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    /**
     * Pending items have no file yet, so they open nothing.
     */
    public boolean isPlaceholder() {
        return pending;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getKey() {
        return id;
    }
}
