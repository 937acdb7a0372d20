/*
 * Opens the tapped gallery item in the full-screen gallery activity, passing its file, and logs
 * the action; placeholder items are ignored.
 */
package com.galrovo.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.galrovo.ui.gallery.GalleryItem;

/**
 * Item clicked listener.
 *
 */
class GalleryItemClickListener implements AdapterView.OnItemClickListener {

    final GalleryActivity activity;

    GalleryItemClickListener(GalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        GalleryItem item = (GalleryItem) parent.getItemAtPosition(position);
        if (!item.isPlaceholder()) {
            Intent intent = new Intent(activity.getApplicationContext(),
                    GalleryFullScreenActivity.class);
            // The file is looked up in activity.files by adapter position, so that list must keep
            // the same order as the adapter's items.
            intent.putExtra("file", activity.files.get(position));
            activity.startActivity(intent);
            ActivityHelper.logEvent("Action_FullScreenGallery");
        }
    }
}
