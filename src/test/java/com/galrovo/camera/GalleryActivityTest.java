/*
 * Tests the gallery screen: photos written to the app directory appear newest first, and a
 * thumbnail announced as a save in progress goes first as a placeholder. Taps on photos open
 * GalleryFullScreenActivity with the photo's file, a tap on the placeholder opens nothing, and the
 * back action shows a toast and finishes.
 */
package com.galrovo.camera;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.GridView;

import com.galrovo.R;
import com.galrovo.ui.activity.ActivityHelper;
import com.galrovo.ui.activity.GalleryActivity;
import com.galrovo.ui.activity.GalleryFullScreenActivity;
import com.galrovo.ui.gallery.GalleryItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * In ImageSaver's package: a save in progress is handed to the gallery as ImageSaveTask does,
 * through SAVED_BITMAPS and the registered listeners.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    @After
    public void clearPendingSaves() {
        ImageSaver.SAVED_BITMAPS.clear();
    }

    /**
     * Creates an empty file in the Galrovo directory and sets its modification time; the test's
     * times, 1,000,000,000 and 2,000,000,000 ms, make IMG_2000 the newer photo.
     */
    static File photo(String name, long modified) throws Exception {
        File dir = new File(ActivityHelper.getGalrovoDirectory());
        dir.mkdirs();
        File f = new File(dir, name);
        new FileOutputStream(f).close();
        f.setLastModified(modified);
        return f;
    }

    @Test
    public void gridShowsAPendingSaveThenPhotosNewestFirstAndTapOpensOne() throws Exception {
        File older = photo("IMG_1000.jpg", 1_000_000_000L);
        File newer = photo("IMG_2000.jpg", 2_000_000_000L);
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        GridView grid = gallery.findViewById(R.id.gridView);
        // Only the two photos, before any save starts.
        assertEquals(2, grid.getCount());

        // A save starts: its thumbnail goes first once the listener refreshes the grid.
        Bitmap thumb = Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888);
        ImageSaver.SAVED_BITMAPS.add(thumb);
        // Every registered listener is told the thumbnail is ready, and the main looper is idled
        // before counting so that any refresh they posted has run.
        for (Object listener : ImageSaver.LISTENERS) {
            ((SaveListener) listener).onThumbnailReady(thumb);
        }
        shadowOf(getMainLooper()).idle();
        assertEquals(3, grid.getCount());
        assertTrue(((GalleryItem) grid.getItemAtPosition(0)).isPlaceholder());

        // The pending one opens nothing; the photos open full screen on their own files.
        grid.performItemClick(null, 0, 0);
        // Position 0 is the placeholder, so the click above must start no activity.
        assertNull(shadowOf(gallery).getNextStartedActivity());
        File[] expected = {newer, older};
        for (int i = 0; i < 2; i++) {
            // Photos sit one position after the placeholder: position 1 should open the newer file
            // and position 2 the older.
            grid.performItemClick(null, i + 1, i + 1);
            Intent started = shadowOf(gallery).getNextStartedActivity();
            assertEquals(GalleryFullScreenActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(expected[i], started.getSerializableExtra("file"));
        }
    }

    @Test
    public void doneShowsLoadingAndCloses() {
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        gallery.findViewById(R.id.actionBack).performClick();
        // The toast and the finishing both happen within the click, without idling the looper.
        assertEquals("Loading...", ShadowToast.getTextOfLatestToast());
        assertTrue(gallery.isFinishing());
    }
}
