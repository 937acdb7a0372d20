/*
 * Tests the full-screen gallery: opening on the chosen photo, the home and back actions, pinch
 * zoom, sharing, Instagram sharing and delete. Before each test, savePhotos writes two empty
 * JPEG-named files into the app's picture directory with distinct modification times. open() then
 * starts the activity with the chosen File in the "file" extra. chosen() unpacks a chooser intent
 * and checks the send intent inside it, and both sharing tests use it.
 */
package com.galrovo.ui.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrovo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class GalleryFullScreenActivityTest {

    File newer;
    File older;

    @Before
    public void savePhotos() throws Exception {
        // mkdirs because the directory need not exist yet in the test file system.
        File dir = new File(ActivityHelper.getGalrovoDirectory());
        dir.mkdirs();
        older = new File(dir, "IMG_1000.jpg");
        newer = new File(dir, "IMG_2000.jpg");
        // Zero-byte files are enough, since the tests check file handling and paging, not image
        // content.
        new FileOutputStream(older).close();
        new FileOutputStream(newer).close();
        older.setLastModified(1_000_000_000L);
        // Distinct times keep the two files in a fixed order; here the names sort the same way as
        // the times.
        newer.setLastModified(2_000_000_000L);
    }

    GalleryFullScreenActivity open(File file) {
        // The activity reads the photo as a Serializable File under "file".
        Intent intent = new Intent().putExtra("file", file);
        return Robolectric.buildActivity(GalleryFullScreenActivity.class, intent).setup().get();
    }

    /** The chooser's send intent, checked to carry the photo file and the tag. */
    static Intent chosen(Intent chooser, File photo) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The send intent travels inside the chooser as EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("#GalrovoCam", send.getStringExtra(Intent.EXTRA_TEXT));
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The photo is shared as a file: URI, so its path must equal the photo's path.
        assertEquals("file", stream.getScheme());
        assertEquals(photo.getPath(), stream.getPath());
        return send;
    }

    @Test
    public void opensOnTheChosenPhotoAndHomeOpensTheCamera() {
        GalleryFullScreenActivity screen = open(older);
        assertEquals(2, screen.pager.getAdapter().getCount());
        // The older photo sits at position 1, after the newer one, and the pager opens on it.
        assertEquals(1, screen.pager.getCurrentItem());
        assertEquals(older, screen.getCurrentFile());

        screen.findViewById(R.id.actionHome).performClick();
        assertEquals("Loading...", ShadowToast.getTextOfLatestToast());
        Intent started = shadowOf(screen).getNextStartedActivity();
        // Home shows the "Loading..." toast and starts the camera activity.
        assertEquals(CameraActivity.class.getName(), started.getComponent().getClassName());

        screen.findViewById(R.id.actionBack).performClick();
        // Back only finishes the gallery.
        assertTrue(screen.isFinishing());
    }

    /**
     * Builds an event with one pointer per x, all at y 150, with ids matching their indices.
     */
    static MotionEvent touch(int action, float... xs) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 150;
        }
        // Pointer count is xs.length. The trailing arguments are zero meta and button state, unit
        // precision, and zero device, edge flags, source and flags.
        return MotionEvent.obtain(0, 0, action, xs.length, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void pinchZoomsThePhoto() {
        GalleryFullScreenActivity screen = open(newer);
        ImageView page = (ImageView) screen.pager.getChildAt(0);
        // A 400x300 bitmap is fitted into the page, and that fitted matrix is the baseline.
        page.setImageBitmap(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));
        float[] fitted = new float[9];
        page.getImageMatrix().getValues(fitted);

        // Two fingers spread from 200 to 300 pixels apart.
        page.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 60));
        // The pointer index 1 is shifted into the action, marking the second finger going down.
        page.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 60, 260));
        for (int spread = 20; spread <= 50; spread += 10) {
            // The gap grows 240, 260, 280, 300 across the four moves.
            page.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 60 - spread, 260 + spread));
        }
        float[] zoomed = new float[9];
        page.getImageMatrix().getValues(zoomed);
        // The expected factor is 300 / 240, not 300 / 200, so the zoom is measured from the span
        // at the first move, not at the second finger's down.
        assertEquals(fitted[Matrix.MSCALE_X] * 300 / 240, zoomed[Matrix.MSCALE_X], 0.01);
    }

    @Test
    public void shareSendsThePhotoWithTheTag() {
        GalleryFullScreenActivity screen = open(newer);
        screen.findViewById(R.id.btnShare).performClick();
        chosen(shadowOf(screen).getNextStartedActivity(), newer);
    }

    @Test
    public void instagramSharesOnlyWhenInstalled() throws Exception {
        GalleryFullScreenActivity screen = open(newer);
        screen.findViewById(R.id.btnInstagram).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Instagram not found",
                ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        // Without Instagram, the app shows the dialog and starts nothing.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());

        ComponentName share = new ComponentName("com.instagram.android", "com.instagram.share.ShareActivity");
        shadowOf(screen.getPackageManager()).addActivityIfNotPresent(share);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("image/*");
        shadowOf(screen.getPackageManager()).addIntentFilterForActivity(share, filter);
        screen.findViewById(R.id.btnInstagram).performClick();
        Intent send = chosen(shadowOf(screen).getNextStartedActivity(), newer);
        // The send intent is pinned to Instagram's package.
        assertEquals("com.instagram.android", send.getPackage());
    }

    @Test
    public void deleteRemovesFileMediaRowAndPageOnlyOnOk() throws Exception {
        GalleryFullScreenActivity screen = open(newer);
        ShadowContentResolver resolver = shadowOf(screen.getContentResolver());

        screen.findViewById(R.id.btnDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs work the dialog's button posted to the main looper before the state is checked.
        shadowOf(getMainLooper()).idle();
        assertTrue(newer.exists());
        assertEquals(2, screen.pager.getAdapter().getCount());
        // Cancel leaves the file, the page and the media store untouched.
        assertTrue(resolver.getDeleteStatements().isEmpty());

        screen.findViewById(R.id.btnDelete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure?",
                ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(newer.exists());
        assertEquals(1, screen.pager.getAdapter().getCount());
        // The deleted page is gone and the pager now shows the remaining older photo.
        assertEquals(older, screen.getCurrentFile());
        ShadowContentResolver.DeleteStatement row = resolver.getDeleteStatements().get(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row.getUri());
        // The media row is deleted from external images, selected by the photo's path.
        assertEquals(newer.getPath(), row.getSelectionArgs()[0]);
    }
}
