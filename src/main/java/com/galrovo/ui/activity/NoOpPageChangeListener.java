/*
 * Page-change listener set on the gallery pager each time images load; every callback is empty, so
 * scrolling and selecting pages trigger no extra work.
 */
package com.galrovo.ui.activity;

import android.support.v4.view.ViewPager;

class NoOpPageChangeListener implements ViewPager.OnPageChangeListener {
    final  GalleryFullScreenActivity activity;
    
    NoOpPageChangeListener(final  GalleryFullScreenActivity activity) {
        this.activity = activity;
    }
    
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }
    
    public void onPageSelected(int position) {
    }
    
    public void onPageScrollStateChanged(int state) {
    }
}
