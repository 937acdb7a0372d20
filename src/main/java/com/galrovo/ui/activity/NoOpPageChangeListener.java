package com.galrovo.ui.activity;

import android.support.v4.view.ViewPager;

/**
 * Page change listener whose callbacks do nothing.
 */
class NoOpPageChangeListener implements ViewPager.OnPageChangeListener {
    final  GalleryFullScreenActivity activity;
    
    NoOpPageChangeListener(final  GalleryFullScreenActivity activity) {
        this.activity = activity;
    }
    
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }
    
    public void onPageSelected(int arg0) {
    }
    
    public void onPageScrollStateChanged(int arg0) {
    }
}
