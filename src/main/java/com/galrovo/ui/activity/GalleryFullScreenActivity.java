package com.galrovo.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrovo.R;
import com.galrovo.camera.BitmapCache;
import com.galrovo.camera.FileUtils;
import com.galrovo.ui.CountdownToast;
import com.galrovo.ui.gallery.GalleryItem;
import com.galrovo.ui.pager.ImagePagerAdapter;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The gallery view of images taken by the user.
 */
public class GalleryFullScreenActivity extends AppCompatActivity {

    // Tag for this class.
    static final String TAG = "Galrovo." + GalleryFullScreenActivity.class.getSimpleName();

    // List of gallery items in the gallery.
    private ArrayList<GalleryItem> items = new ArrayList<>();

    /**
     * Kept parallel to items: the same index in both lists refers to the same image.
     * getCurrentFile and the index lookup in loadImages rely on this, so both lists are always
     * appended to and cleared together.
     */
    ArrayList<File> filePaths = new ArrayList<>();

    // Adapts the gallery items to views.
    ImagePagerAdapter adapter;

    // The pager view that displays the selected image.
    ViewPager pager;

    // The current toast notification.
    private Toast toast;

    // The delete confirmation dialog.
    private AlertDialog deleteDialog = null;

    // The dialog confirming the inability to share to Instagram.
    private AlertDialog instagramDialog = null;

    /**
     * {@inheritDoc }
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_fullscreen);

        LayoutInflater inflater = LayoutInflater.from(this);
        View actionBarView = inflater.inflate(R.layout.actionbar_gallery_fullscreen, null);
        Toolbar toolbar = (Toolbar) findViewById(R.id.activity_gallery_fullscreen_toolbar);
        setSupportActionBar(toolbar);
        toolbar.addView(actionBarView);

        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setTitle("");
            bar.setDisplayShowTitleEnabled(false);
        }

        ((TextView) toolbar.findViewById(R.id.actionBack)).setOnClickListener(new CloseClickListener(this));
        ((TextView) toolbar.findViewById(R.id.actionHome)).setOnClickListener(new OpenCameraClickListener(this));

        // Falls back to 96 pixels when the theme does not resolve actionBarSize. The bottom bar
        // below is then given the same height as the toolbar.
        TypedValue tv = new TypedValue();
        int height = 96 /*default set*/;
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
            height = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.bottomBar);
        layout.getLayoutParams().height = height;
        layout.requestLayout();

        // Set the color filter of the buttons to white.
        int[] btnIds = new int[]{R.id.btnShare, R.id.btnEdit, R.id.btnDelete};
        for (int id : btnIds) {
            ImageButton btn = (ImageButton) findViewById(id);
            btn.setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_ATOP);
        }

        // Position the edit and delete buttons relative to a third of the screen width.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Example: a 1080-pixel-wide screen gives 360. With 50dp at density 3 (150 px), the edit
        // button gets a left margin of 210.
        int width = metrics.widthPixels / 3;

        // 50dp to pixels
        float margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, metrics);
        ImageButton btn = (ImageButton) findViewById(R.id.btnEdit);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) btn.getLayoutParams();
        params.setMargins((int) (width - margin), params.topMargin, params.rightMargin, params.bottomMargin);
        btn = (ImageButton) findViewById(R.id.btnDelete);
        params = (ViewGroup.MarginLayoutParams) btn.getLayoutParams();
        // Mirrors the edit button: the delete button gets the same value as its right margin, so
        // the two sit symmetrically.
        params.setMargins(params.leftMargin, params.topMargin, (int) (width - margin), params.bottomMargin);

        // Load the gallery with images.
        this.pager = (ViewPager) findViewById(R.id.gallery);
        // Requires the launching intent to carry extras; getExtras() is null without them. A null
        // or unlisted "file" leaves the first image selected.
        File current = (File) getIntent().getExtras().get("file");
        loadImages(current);
    }

    /**
     * {@inheritDoc }
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * {@inheritDoc }
     */
    @Override
    protected void onPause() {
        super.onPause();

        // Dialogs are dismissed on pause so none stays attached to a window that is going away.
        if (deleteDialog != null) {
            deleteDialog.dismiss();
        }

        if (instagramDialog != null) {
            instagramDialog.dismiss();
        }
    }

    @Override
    protected void onStop() {
        // Cancels the "Loading..." toast from the camera button so it does not linger once this
        // screen is no longer visible.
        if (toast != null) {
            toast.cancel();
        }

        super.onStop();
    }

    /**
     * {@inheritDoc }
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // returned from: editor
        if (requestCode == 0) {
            // Request code 0 matches openEditor. Both lists are cleared first because loadImages
            // appends to them. Passing null selects the first image.
            if (resultCode == Activity.RESULT_OK) {
                // Reload the gallery.
                filePaths.clear();
                items.clear();
                loadImages(null);
            }
        }
    }

    /**
     * Reloads images.
     *
     * @param currentFile The current file.
     */
    private void loadImages(File currentFile) {
        // Load the image files from the galrovo directory.
        File[] files = FileUtils.listImageFiles(ActivityHelper.getGalrovoDirectory());

        // Load cached images.
        Set<Map.Entry<Long, Bitmap>> cache = BitmapCache.getCache().entrySet();
        // Ids of cached bitmaps, used below to skip files already added from the cache.
        List<Long> recentIds = new ArrayList<>();
        for (Map.Entry<Long, Bitmap> item : cache) {
            recentIds.add(item.getKey());
            GalleryItem i = new GalleryItem(item.getValue());
            i.setId(item.getKey());
            // Cached images go to the front, ahead of files on disk, in reverse of the cache's
            // iteration order.
            items.add(0, i);
            // Example: id 42 gives "<Pictures>/Galrovo/42.jpg". This path must equal the File listed
            // from disk for indexOf to find it.
            filePaths.add(0, new File(ActivityHelper.getGalrovoDirectory() + "/" + item.getKey() + ".jpg"));
        }

        // Load image files into the gallery.
        for (File file : files) {
            // Skip items that are in the cache.
            if (!recentIds.contains(BitmapCache.parseFileId(file))) {
                // Disk images are not decoded here; each item holds a Picasso request built for
                // that file.
                RequestCreator creator = Picasso.with(getApplicationContext()).load(file).fit().centerInside();
                items.add(new GalleryItem(creator, -1, -1));
                filePaths.add(file);
            }
        }

        // Bind the items to the adapter that will display them.  
        adapter = new ImagePagerAdapter(getApplicationContext(), items);
        // Every reload replaces the adapter with a new one over the same items list.
        this.pager.setAdapter(adapter);
        this.pager.setOnPageChangeListener(new NoOpPageChangeListener(this));

        // Find the new position of the current image.
        int index = filePaths.indexOf(currentFile);
        // A null or unmatched file, such as after editing, falls back to the first image.
        if (index < 0) {
            index = 0;
        }

        // Select the new position of the file after editing.
        pager.setCurrentItem(index);
    }

    /**
     * Kept so onStop can cancel it.
     */
    protected void showLoadingToast() {
        this.toast = ActivityHelper.showToast(this, "Loading...", Toast.LENGTH_LONG);
    }

    /**
     * Returns null when the pager position is outside filePaths. Every action below then does
     * nothing.
     */
    protected File getCurrentFile() {
        int index = pager.getCurrentItem();
        File file = null;
        if (index < 0 || index >= filePaths.size()) {
            if (index < 0) {
                Log.i(TAG, "No gallery items");
            } else {
                Log.w(TAG, "Gallery item " + index + " not available!");
            }
        } else {
            file = filePaths.get(index);
        }

        return file;
    }

    /**
     * Shares the current image.
     *
     * @param view A reference to the clicked view.
     */
    public void share(View view) {
        File file = getCurrentFile();
        if (file != null) {
            // While the file is still in BitmapCache, sharing is deferred until it leaves the
            // cache, for at most 30 seconds. Edit, delete and Instagram follow the same rule.
            if (!BitmapCache.isCached(file)) {
                shareFile(file);
            } else {
                // Wait until the image is solidified then share.
                waitForFileThen(file, new ShareFileTask(this, file));
            }
        }
    }

    /**
     * Shares the file.
     *
     * @param f The file to share.
     */
    void shareFile(File f) {
        // toURI() gives a file: URI, which shareToChooser converts to an android Uri.
        shareToChooser(f.toURI());
        ActivityHelper.logEvent("Action_Share");
    }

    /**
     * Edits the current image.
     *
     * @param view A reference to the clicked view.
     */
    public void edit(View view) {
        File file = getCurrentFile();
        if (file != null) {
            if (!BitmapCache.isCached(file)) {
                openEditor(file);
            } else {
                // Wait until the image is solidified then open it.
                waitForFileThen(file, new EditFileTask(this, file));
            }
        }
    }

    /**
     * Opens the image editor with the specified file.
     *
     * @param file The file to edit.
     */
    final void openEditor(File file) {
        // Configure the image editor.
        final Intent intent = new Intent(getApplicationContext(), ImageEditorActivity.class);
        // The result comes back to onActivityResult with request code 0, which reloads the
        // gallery.
        intent.putExtra("file", file);

        // Open the image editor for the chosen image.
        startActivityForResult(intent, 0);
        ActivityHelper.logEvent("Action_Edit");
    }

    /**
     * Delete the current image.
     *
     * @param view A reference to the clicked view.
     */
    public void delete(View view) {
        File file = getCurrentFile();
        if (file != null) {
            // The position is captured at click time, before any wait, so the dialog refers to the
            // image the user was viewing.
            int index = pager.getCurrentItem();
            if (!BitmapCache.isCached(file)) {
                confirmDelete(file, index);
            } else {
                // Wait until the image is solidified then delete it.
                waitForFileThen(file, new DeleteFileTask(this, file, index));
            }
        }
    }

    /**
     * Displays the delete confirmation dialog.
     *
     * @param file The file that will be deleted.
     * @param index The gallery index of the file.
     */
    void confirmDelete(final File file, int index) {
        // Only one delete dialog is tracked at a time; onPause dismisses the tracked one.
        if (deleteDialog != null) {
            deleteDialog.dismiss();
        }

        deleteDialog = new AlertDialog.Builder(this, R.style.AppTheme_AlertDialog)
                .setTitle("Are you sure?")
                .setMessage("Tap OK to delete.")
                .setPositiveButton(android.R.string.yes, new DeleteImageListener(this, file, index))
                .setNegativeButton(android.R.string.no, new NoOpDeleteListener(this))
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * Shares to the current image to Instagram.
     *
     * @param view A reference to the clicked view.
     */
    public void shareInstagram(View view) {
        File file = getCurrentFile();
        if (file != null) {
            if (!BitmapCache.isCached(file)) {
                shareFileViaInstagram(file);
            } else {
                // Wait until the image is solidified then share.
                waitForFileThen(file, new InstagramShareTask(this, file));
            }
        }
    }

    /**
     * Shares the file using Instagram.
     *
     * @param f The file to share.
     */
    final void shareFileViaInstagram(File f) {
        shareViaInstagram(f.toURI());
        ActivityHelper.logEvent("Action_Instagram");
    }

    /**
     * Shares the image through a chooser.
     *
     * @param imageUri The URI of the file to share.
     */
    public void shareToChooser(URI imageUri) {
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("image/jpeg");
        // java.net.URI is converted to android.net.Uri through its string form.
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(imageUri.toString()));
        shareIntent.putExtra(Intent.EXTRA_TEXT, "#GalrovoCam");
        startActivity(Intent.createChooser(shareIntent, "Share Image"));
    }

    /**
     * Shares to Instagram.
     *
     * @param imageUri The URI of the file to share.
     */
    public void shareViaInstagram(URI imageUri) {
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("image/jpeg");
        // Restricting the intent to this package makes the query below return an empty list when
        // it is not installed.
        shareIntent.setPackage("com.instagram.android");
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(imageUri.toString()));
        shareIntent.putExtra(Intent.EXTRA_TEXT, "#GalrovoCam");

        List apps = getPackageManager().queryIntentActivities(shareIntent, 0);
        if (apps.isEmpty()) {
            if (instagramDialog != null) {
                instagramDialog.dismiss();
            }

            instagramDialog = new AlertDialog.Builder(this, R.style.AppTheme_AlertDialog)
                    .setTitle("Instagram not found")
                    .setMessage("Instagram not found on this device.")
                    .setPositiveButton(android.R.string.yes, new NoOpInstagramListener(this))
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
        } else {
            startActivity(Intent.createChooser(shareIntent, "Share Image"));
        }
    }

    /**
     * The Handler is created on the calling UI thread, so the callback runs there while the
     * polling happens on a separate thread.
     */
    private void waitForFileThen(File file, Runnable runnable) {
        final CountdownToast loadingDialog = new CountdownToast();
        loadingDialog.show(this, "Loading image...");
        final Handler handler = new Handler();
        // Wait a maximum of 30 seconds for the file to solidify.
        new Thread(new WaitForFileTask(this, file, loadingDialog, handler, runnable)).start();
    }

}
