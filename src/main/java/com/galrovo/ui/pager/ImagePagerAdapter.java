/*
 * Each ViewPager page is a new ZoomableImageView filled in one of three ways: through the item's
 * Picasso request when it has one, directly when its bitmap is already within threshold (100 px)
 * of the screen width, or otherwise by a BitmapLoadTask on a new thread. Views serve as their own
 * page keys, and removeItem rebuilds the pager after deleting an item.
 */
package com.galrovo.ui.pager;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.galrovo.ui.gallery.GalleryItem;
import com.galrovo.ui.zoom.ZoomableImageView;

import java.util.ArrayList;

/**
 * Pager whose pages are zoomable image views, one for each GalleryItem.
 */
public class ImagePagerAdapter extends PagerAdapter {

    private ArrayList<GalleryItem> items = new ArrayList<>();
    float screenWidth = 0;
    float threshold = 100;
    private Context context;

    public ImagePagerAdapter(Context context, ArrayList<GalleryItem> items) {
        this.context = context;
        this.items = items;
        // read size of screen
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ImageView imageView = new ZoomableImageView(context);

        GalleryItem item = items.get(position);
        if (item.getRequest() != null) {
            item.getRequest().into(imageView);
        } else if (item.getWidth() >= screenWidth-threshold) {
            imageView.setImageBitmap(item.getBitmap());
        } else {
            loadFullBitmap(imageView, item);
        }

        ((ViewPager) container).addView(imageView);
        return imageView;
    }

    /**
     * Asynchronously loads the full bitmap into the page.
     */
    private void loadFullBitmap(final ImageView page, final GalleryItem item) {
        // The Handler binds to the looper of the thread calling instantiateItem, so BitmapSetTask
        // runs there.
        final Handler handler = new Handler();
        new Thread(new BitmapLoadTask(this, item, handler, page)).start();
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((ImageView) object);

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    // Remove an item from the ViewPager
    public int removeItem(ViewPager pager, int index) {
        // Detaching and reattaching the adapter makes the pager recreate its pages for the
        // shortened list; the index is returned unchanged.
        pager.setAdapter(null);
        items.remove(index);
        pager.setAdapter(this);
        return index;
    }
}
