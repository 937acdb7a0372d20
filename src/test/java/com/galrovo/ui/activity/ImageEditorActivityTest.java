/*
 * Tests the image editor: loading a photo into the crop view, locking the window to 1:1, cropping
 * and saving, cancel, saving with no bitmap, and its onTouch matrix handling. photo() writes a
 * real 400x300 JPEG. editor() builds the activity and polls until its background load has put a
 * drawable in the crop view. The save test replaces the media scanner with ShadowScanner, which
 * keeps the path and listener so the test can complete the scan itself from another thread.
 */
package com.galrovo.ui.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ListView;

import com.galrovo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.FutureTask;

@RunWith(RobolectricTestRunner.class)
public class ImageEditorActivityTest {

    /** Keeps the listener a scan was given; Robolectric's scanner never calls it. */
    @Implements(MediaScannerConnection.class)
    public static class ShadowScanner {
        /**
         * These static fields hold only the latest scan; each call overwrites them.
         */
        static String path;
        static MediaScannerConnection.OnScanCompletedListener listener;

        @Implementation
        protected static void scanFile(Context c, String[] paths, String[] types, MediaScannerConnection.OnScanCompletedListener l) {
            // Only the first path is kept.
            path = paths[0];
            listener = l;
        }
    }

    private static File photo() throws Exception {
        File file = new File(ActivityHelper.getGalrovoDirectory(), "1000.jpg");
        file.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(file)) {
            // A real 400x300 JPEG, so the editor has pixels to load and crop.
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        return file;
    }

    /** Builds the editor from the intent; layout starts BitmapLoadTask, whose result is awaited. */
    private static ImageEditorActivity editor(Intent intent) throws Exception {
        ImageEditorActivity editor = Robolectric.buildActivity(ImageEditorActivity.class, intent).setup().get();
        // Polls up to 400 × 25 ms = 10 s. Each round idles the main looper so the load's result
        // can be delivered. If the drawable never comes, the editor is returned anyway and the
        // caller's assertions fail.
        for (int i = 0; i < 400 && editor.cropImageView.getDrawable() == null; i++) {
            Thread.sleep(25);
            shadowOf(getMainLooper()).idle();
        }
        return editor;
    }

    private static ImageEditorActivity loadedEditor() throws Exception {
        return editor(new Intent().putExtra("file", photo()));
    }

    @Test
    public void editFromFullScreenLoadsThePhotoIntoTheCropView() throws Exception {
        File file = photo();
        GalleryFullScreenActivity gallery = Robolectric.buildActivity(GalleryFullScreenActivity.class,
                new Intent().putExtra("file", file)).setup().get();
        // edit takes a View and is passed null here.
        gallery.edit(null);
        // The editor is started for a result, so the gallery can receive the edited file.
        Intent started = shadowOf(gallery).getNextStartedActivityForResult().intent;
        assertEquals(ImageEditorActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(file, started.getSerializableExtra("file"));

        ImageEditorActivity editor = editor(started);
        assertNotNull(editor.cropImageView.getDrawable());
        // the window starts on the whole photo, cut from the full-resolution bitmap
        Bitmap crop = editor.cropImageView.getCroppedImage();
        assertEquals(400, crop.getWidth());
        // The initial window is the full 400x300 photo.
        assertEquals(300, crop.getHeight());
    }

    @Test
    public void choosingOneToOneMakesTheWindowSquare() throws Exception {
        ImageEditorActivity editor = loadedEditor();
        editor.findViewById(R.id.actionConstrain).performClick();
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The constrain dialog offers nine ratios; index 1 is the one the test treats as
        // one-to-one.
        assertEquals(9, list.getCount());
        // Clicks list position 1 with id 1, using a view built from the adapter for that position.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);

        Bitmap crop = editor.cropImageView.getCroppedImage();
        assertEquals(300, crop.getHeight());
        // The square is limited by the photo's 300 px height.
        assertEquals(300, crop.getWidth());
    }

    @Test
    @Config(shadows = ShadowScanner.class)
    public void saveWritesTheWindowAndReturnsTheFileOnceScanned() throws Exception {
        ImageEditorActivity editor = loadedEditor();
        // drag the window's right edge to the middle of the view
        int w = editor.cropImageView.getWidth(), right = w - editor.cropImageView.getPaddingRight() - 1;
        float y = editor.cropImageView.getHeight() / 2f;
        editor.cropImageView.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, right, y));
        editor.cropImageView.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, w / 2f, y));
        editor.cropImageView.dispatchTouchEvent(event(MotionEvent.ACTION_UP, w / 2f, y));
        Bitmap window = editor.cropImageView.getCroppedImage();
        // Dragging that edge to the view's middle leaves a window well under the photo's 400 px
        // width.
        assertTrue(window.getWidth() < 220);

        editor.findViewById(R.id.actionSave).performClick();
        // The scanner's path is the saved file, so the save must reach the scan request.
        File saved = new File(ShadowScanner.path);
        assertEquals(new File(ActivityHelper.getGalrovoDirectory()), saved.getParentFile());
        // The file name is digits followed by .jpg.
        assertTrue(saved.getName().matches("\\d+\\.jpg"));
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved.getPath(), size);
        assertEquals(window.getWidth(), size.outWidth);
        // The saved JPEG has exactly the window's pixel size.
        assertEquals(window.getHeight(), size.outHeight);
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // Until the scan completes, the progress dialog stays up and the editor stays open.
        assertFalse(editor.isFinishing());

        // The scanner calls back on a thread of its own.
        FutureTask<Void> scan = new FutureTask<>(() -> ShadowScanner.listener.onScanCompleted(saved.getPath(), null), null);
        new Thread(scan).start();
        scan.get();
        // Runs work the listener posted to the main looper.
        shadowOf(getMainLooper()).idle();
        // After the scan, the crop view has no image left to crop.
        assertNull(editor.cropImageView.getCroppedImage());
        assertFalse(progress.isShowing());
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // The result carries the saved file under "file".
        assertEquals(saved, shadowOf(editor).getResultIntent().getSerializableExtra("file"));
    }

    @Test
    public void cancelClosesWithNoResult() throws Exception {
        ImageEditorActivity editor = loadedEditor();
        editor.findViewById(R.id.actionCancel).performClick();
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
        // Cancel sets no result intent.
        assertNull(shadowOf(editor).getResultIntent());
    }

    @Test
    public void saveWithNoBitmapShowsTheErrorDialog() throws Exception {
        // Built without editor(), so no load is awaited. The file does not exist, so the crop view
        // has no bitmap.
        ImageEditorActivity editor = Robolectric.buildActivity(ImageEditorActivity.class,
                new Intent().putExtra("file", new File("missing.jpg"))).setup().get();
        editor.findViewById(R.id.actionSave).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The error dialog has a positive button, and the editor stays open.
        assertNotNull(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertFalse(editor.isFinishing());
    }

    @Test
    public void onTouchDragsZoomsAndRotatesTheImageMatrix() throws Exception {
        // Only created, not set up. onTouch is then called directly on a standalone ImageView.
        ImageEditorActivity editor = Robolectric.buildActivity(ImageEditorActivity.class).get();
        ImageView view = new ImageView(editor);
        view.setScaleType(ImageView.ScaleType.MATRIX);
        view.setImageBitmap(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        // Lays the view out at 200x200 so it has a size.
        view.layout(0, 0, 200, 200);

        editor.onTouch(view, event(MotionEvent.ACTION_DOWN, 100, 100));
        editor.onTouch(view, event(MotionEvent.ACTION_MOVE, 130, 90));
        float[] v = new float[9];
        view.getImageMatrix().getValues(v);
        assertEquals(30, v[Matrix.MTRANS_X], 0.01);
        // Moving one finger from (100,100) to (130,90) translates the image by (30,-10).
        assertEquals(-10, v[Matrix.MTRANS_Y], 0.01);

        // second finger 100 px to the right, then 200 px below the first: zoom 2, turn 90 degrees
        editor.onTouch(view, event(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 130, 90, 230, 90));
        editor.onTouch(view, event(MotionEvent.ACTION_MOVE, 130, 90, 130, 290));
        float[] unit = {1, 0};
        // mapVectors ignores translation, so (1,0) shows only scale and rotation. (0,2) means 2×
        // zoom turned 90 degrees.
        view.getImageMatrix().mapVectors(unit);
        assertEquals(0, unit[0], 0.01);
        assertEquals(2, unit[1], 0.01);
    }

    /** A touch event with one pointer per (x, y) pair. */
    private static MotionEvent event(int action, float... xy) {
        // An odd-length xy drops its last value.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        return MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
