/*
 * Shows saved pictures in a three-column grid built from three sources: bitmaps held in
 * BitmapCache, image files in the Galrovo directory, and bitmaps that ImageSaver is still writing.
 * loadItems rebuilds the parallel lists thumbnails and files, so a grid position maps to the same
 * index in both; pending entries have a null file. The grid is rebuilt on each resume and whenever
 * ImageSaver reports a thumbnail, a completed save or a failure while the activity is resumed, and
 * those callbacks post their refresh to the UI thread.
 */
package com.galrovo.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.galrovo.R;
import com.galrovo.camera.BitmapCache;
import com.galrovo.camera.FileUtils;
import com.galrovo.camera.ImageSaver;
import com.galrovo.camera.SaveListener;
import com.galrovo.ui.gallery.GalleryAdapter;
import com.galrovo.ui.gallery.GalleryItem;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GalleryActivity extends AppCompatActivity implements SaveListener {

    int screenWidth = 0;
    /**
     * Index-aligned with thumbnails; holds null for entries that are still being saved.
     */
    ArrayList<File> files = new ArrayList<>();

    private GridView gridView;
    private GalleryAdapter adapter;
    private ArrayList<GalleryItem> thumbnails = new ArrayList<>();

    private Toast toast;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery);

        View actionBarView = LayoutInflater.from(this).inflate(R.layout.actionbar_gallery, null);
        Toolbar toolbar = (Toolbar) findViewById(R.id.activity_gallery_toolbar);
        setSupportActionBar(toolbar);
        toolbar.addView(actionBarView);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("");
            actionBar.setDisplayShowTitleEnabled(false);
        }
        // setup actionbar buttons
        TextView quitButton = (TextView) toolbar.findViewById(R.id.actionBack);
        quitButton.setOnClickListener(new GalleryDoneListener(this));

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Screen width in dp: 1080 px at 480 dpi gives 1080 / (480 / 160) = 360 dp, so each column
        // is 120 wide.
        float dp = metrics.widthPixels / (metrics.densityDpi / 160f);
        screenWidth = metrics.widthPixels;
        gridView = (GridView) findViewById(R.id.gridView);
        gridView.setColumnWidth((int) (dp / 3));
        setupGrid();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adapter != null) {
            loadItems();
            adapter.setItems(thumbnails);
        }
        ImageSaver.addListener(this);
    }

    @Override
    protected void onPause() {
        ImageSaver.removeListener(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Cancels the loading toast shown from onBackPressed so it does not linger after the
        // gallery stops.
        if (toast != null) {
            toast.cancel();
        }
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        showLoadingToast();
        super.onBackPressed();
    }

    protected void showLoadingToast() {
        toast = ActivityHelper.showToast(this, "Loading...", Toast.LENGTH_LONG);
    }

    private void setupGrid() {
        loadItems();
        adapter = new GalleryAdapter(this, R.layout.gallery_row, thumbnails);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new GalleryItemClickListener(this));
    }

    private void loadItems() {
        // Each thumbnail is a square one third of the screen width in pixels.
        int width = screenWidth / 3;
        thumbnails.clear();
        files.clear();

        // add cached items first
        List<Long> favIds = new ArrayList<>();
        // Cached entries are inserted at index 0, so they end up in reverse of the map's iteration
        // order; each file path is rebuilt from the directory, the key and .jpg.
        for (Map.Entry<Long, Bitmap> entry : BitmapCache.getCache().entrySet()) {
            favIds.add(entry.getKey());
            thumbnails.add(0, new GalleryItem(entry.getValue(), width, width));
            files.add(0, new File(ActivityHelper.getGalrovoDirectory() + "/" + entry.getKey() + ".jpg"));
        }

        // add the remaining items from the gallery folder
        for (File file : FileUtils.listImageFiles(ActivityHelper.getGalrovoDirectory())) {
            // Files whose parsed id is already among the cached keys are skipped, so an image
            // never appears twice. The Picasso requests are only built here, not executed.
            if (!favIds.contains(BitmapCache.parseFileId(file))) {
                RequestCreator req = Picasso.with(this)
                        .load(file)
                        .resize(width, width);
                thumbnails.add(new GalleryItem(req, width, width));
                files.add(file);
            }
        }

        // add pending saved items
        List<Bitmap> savedBitmaps = ImageSaver.getSavedBitmaps();
        // Pending bitmaps go to the very front, ahead of the cached items, each paired with a null
        // file.
        for (Bitmap bitmap : savedBitmaps) {
            GalleryItem item = new GalleryItem(bitmap);
            item.setPending(true);
            thumbnails.add(0, item);
            files.add(0, null);
        }
    }

    /**
     * refreshGrid and refreshGridAfterChange do the same work: they rebuild both lists and hand
     * thumbnails to the adapter.
     */
    final void refreshGrid() {
        if (adapter != null) {
            loadItems();
            adapter.setItems(thumbnails);
        }
    }

    final void refreshGridAfterChange() {
        if (adapter != null) {
            loadItems();
            adapter.setItems(thumbnails);
        }
    }

    @Override
    public void onThumbnailReady(Bitmap thumb) {
        runOnUiThread(new ThumbnailRefreshTask(this));
    }

    @Override
    public void onSaveComplete() {
        runOnUiThread(new SaveCompleteRefreshTask(this));
    }

    @Override
    public void onSaveFailed() {
        runOnUiThread(new SaveFailedRefreshTask(this));
    }
}
