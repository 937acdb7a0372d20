package com.galrovo.ui.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Grid adapter showing each GalleryItem as a square image in the row layout.
 */
public class GalleryAdapter extends BaseAdapter {

    private final Context context;
    private final LayoutInflater inflater;
    private final int rowLayout;
    private List<GalleryItem> items;

    public GalleryAdapter(Context context, int rowLayout, List<GalleryItem> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.rowLayout = rowLayout;
        this.items = items;
    }

    /**
     * Replaces the items (the list may be the same one, refilled) and redraws the grid.
     */
    public void setItems(List<GalleryItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) (convertView != null
                ? convertView : inflater.inflate(rowLayout, parent, false));
        // Square cells: as high as the grid's columns are wide.
        imageView.getLayoutParams().height = ((GridView) parent).getColumnWidth();

        GalleryItem item = items.get(position);
        if (item.getRequest() != null) {
            item.getRequest().into(imageView);
        } else {
            // A recycled cell may still be loading another item's file.
            Picasso.with(context).cancelRequest(imageView);
            imageView.setImageBitmap(item.getBitmap());
        }
        return imageView;
    }
}
