/*
 * Tests taking, filtering and saving pictures on the camera activity. Each test calls ready(),
 * which builds the screen with a flash-capable back camera and delivers the GL surface. The test
 * then starts a capture through a button, a volume key or takePic, and feeds a generated gray JPEG
 * through CameraScreen.takePicture. PhoneGl keeps the float uniforms by name, so the contrast and
 * white-balance values used for the saved picture can be read back. PhoneEgl counts live pbuffer
 * surfaces, so a test can check that a capture destroys every surface it made. The GL and save
 * work runs off the test thread, so the shadows' static state sits in concurrent collections.
 */
package com.galrovo.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;

import com.galrovo.R;
import com.galrovo.camera.ImageSaver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowEGL14;
import org.robolectric.shadows.ShadowGLES20;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Taking, filtering and saving pictures from the camera screen, with its contrast and white
 * balance. The back camera sits at 90 degrees, so a 640x480 JPEG is saved turned, at 2448x3264.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CameraScreen.PhoneCamera.class, CaptureTest.PhoneGl.class, CaptureTest.PhoneEgl.class})
public class CaptureTest {

    /** The phone's GL, which also keeps the last value given to each float uniform by name. */
    @Implements(GLES20.class)
    public static class PhoneGl extends ShadowGLES20 {
        /**
         * A uniform's location is its name's index in this list. addIfAbsent gives each name one
         * fixed index, whatever the program. For example, the first name asked for gets 0, and
         * asking for it again returns 0. Two programs using the same name therefore share one
         * location.
         */
        static final CopyOnWriteArrayList<String> NAMES = new CopyOnWriteArrayList<>();
        static final Map<String, Float> UNIFORMS = new ConcurrentHashMap<>();

        @Implementation
        protected static int glGetUniformLocation(int program, String name) {
            NAMES.addIfAbsent(name);
            return NAMES.indexOf(name);
        }

        @Implementation
        protected static void glUniform1f(int location, float x) {
            // Turns the location back into its name. A later write to the same uniform replaces
            // the value, so the map holds only the last value written.
            UNIFORMS.put(NAMES.get(location), x);
        }
    }

    /** The phone's EGL, which also counts the pbuffer surfaces made and not yet destroyed. */
    @Implements(EGL14.class)
    public static class PhoneEgl extends ShadowEGL14 {
        /**
         * Counts absolute surfaces made minus destroyed, which other tests may leave non-zero.
         * Tests therefore compare the count before and after, not against zero.
         */
        static final AtomicInteger LIVE = new AtomicInteger();

        @Implementation
        protected static EGLSurface eglCreatePbufferSurface(EGLDisplay display, EGLConfig config, int[] attribs, int offset) {
            // Counts the surface first, then lets Robolectric's EGL make it.
            LIVE.incrementAndGet();
            return ShadowEGL14.eglCreatePbufferSurface(display, config, attribs, offset);
        }

        @Implementation
        protected static boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) {
            // Only lowers the count and reports success. It does not delegate.
            LIVE.decrementAndGet();
            return true;
        }
    }

    // Set by ready(). leaveScreen dereferences it, so a test that never calls ready() fails in
    // @After with a NullPointerException.
    private CameraScreen screen;

    @After
    public void leaveScreen() {
        // ImageSaver is used through static members. The activity is unhooked here so it is not
        // still registered with ImageSaver when the next test runs.
        ImageSaver.removeListener(screen.activity);
    }

    @Test
    public void shutterSavesPictureAndPictureButtonShowsThumbnailThenFile() throws Exception {
        CameraActivity activity = ready();
        ImageButton pictureButton = activity.findViewById(R.id.pictureButton);
        activity.findViewById(R.id.takePicButton).performClick();
        // Snapshot taken after the click but before the capture, so only the capture's own
        // pbuffers are counted against it.
        int liveSurfaces = PhoneEgl.LIVE.get();
        // afterSave runs once the save task has ended but before onSaveComplete. It therefore sees
        // the interim thumbnail, which is a 300x400 portrait.
        String path = screen.takePicture(jpeg(), () -> assertSize(300, 400, shown(pictureButton)));

        assertTrue(path, path.matches(".*/Pictures/Galrovo/IMG_\\d+\\.jpg"));
        BitmapFactory.Options file = new BitmapFactory.Options();
        file.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, file);
        // The 640x480 input comes out as 2448x3264 in the saved file.
        assertEquals(2448, file.outWidth);
        assertEquals(3264, file.outHeight);
        // Both the thumbnail's and the picture's pbuffers are destroyed.
        assertEquals(liveSurfaces, PhoneEgl.LIVE.get());
        // Then the newest file, decoded at a 16th or less (Robolectric samples by 20, not 16).
        Bitmap shown = shown(pictureButton);
        // 2448 / 16 = 153, so this is only an upper bound. Robolectric's sampling by 20 gives
        // about 122.
        assertTrue(shown.getWidth() + "x" + shown.getHeight(), shown.getWidth() <= 2448 / 16);
        // 2448 / 3264 = 0.75, so the decoded preview keeps the portrait shape.
        assertEquals(0.75f, shown.getWidth() / (float) shown.getHeight(), 0.01f);
        // The flash overlay faded out.
        assertEquals(0f, activity.flashOverlay.getAlpha(), 0f);
        assertEquals(View.GONE, activity.flashOverlay.getVisibility());
    }

    @Test
    public void volumeKeysTakePicturesSquareWhenPinched() throws Exception {
        CameraActivity activity = ready();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        // Volume up takes a full-frame 2448x3264 picture.
        assertSize(2448, 3264, BitmapFactory.decodeFile(screen.takePicture(jpeg(), () -> { })));

        // Calls the pinch controller's pinchIn directly by reflection, without a touch gesture.
        ReflectionHelpers.callInstanceMethod(activity.pinchController, "pinchIn");
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        // After pinching in, the picture is cropped to a 2448x2448 square, keeping the full width.
        assertSize(2448, 2448, BitmapFactory.decodeFile(screen.takePicture(jpeg(), () -> { })));
    }

    @Test
    public void undecodableCameraDataToastsImageNotSaved() throws Exception {
        // A real phone's decoder gives null for data that is no image.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // takePic starts a capture directly, so the camera holds shutter and JPEG callbacks for
        // takePicture to fire.
        ready().takePic(null);
        // Three bytes are no image, so nothing is saved or scanned and takePicture returns null.
        assertNull(screen.takePicture(new byte[]{1, 2, 3}, () -> { }));
        assertEquals("Image not saved!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void contrastButtonAndSliderReachPreviewAndSavedPicture() throws Exception {
        CameraActivity activity = ready();
        ImageButton button = activity.findViewById(R.id.contrastButton);
        SeekBar slider = activity.findViewById(R.id.contrastSeekBar);
        button.performClick();
        assertEquals(R.drawable.ic_contrast_on, shadowOf(button.getDrawable()).getCreatedFromResId());
        // Turning contrast on starts the renderer at 1.65 before the slider is touched.
        assertEquals(1.65f, activity.renderer.getContrast(), 1e-5);

        drag(slider, 0.255f);
        // 0.255 down the slider gives 75, and in the white-balance test 0.755 gives 25. Progress
        // therefore counts up from the bottom.
        assertEquals(75, slider.getProgress());
        assertEquals(1.92f, activity.renderer.getContrast(), 1e-5);
        activity.takePic(null);
        screen.takePicture(jpeg(), () -> { });
        // The last uContrast written during the capture matches the preview's 1.92.
        assertEquals(1.92f, PhoneGl.UNIFORMS.get("uContrast"), 1e-5);

        button.performClick();
        assertEquals(R.drawable.ic_contrast_trans, shadowOf(button.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, slider.getVisibility());
        // Turning contrast off sets 1.11, not the 1.65 it started on.
        assertEquals(1.11f, activity.renderer.getContrast(), 1e-5);
    }

    @Test
    public void whiteBalanceButtonAndSliderReachPreviewAndSavedPicture() throws Exception {
        CameraActivity activity = ready();
        ImageButton button = activity.findViewById(R.id.whiteBalanceButton);
        SeekBar slider = activity.findViewById(R.id.whiteBalanceSeekBar);
        button.performClick();
        assertEquals(R.drawable.ic_whitebalance_on, shadowOf(button.getDrawable()).getCreatedFromResId());

        drag(slider, 0.755f);
        // 25 on this slider gives 4500 K, 500 K under the 5000 K the renderer returns to when
        // white balance is off.
        assertEquals(25, slider.getProgress());
        assertEquals(4500f, activity.renderer.getWhiteBalance(), 1e-3);
        activity.takePic(null);
        screen.takePicture(jpeg(), () -> { });
        // 500 K below neutral cools by 0.0004 per kelvin.
        assertEquals(-0.2f, PhoneGl.UNIFORMS.get("uTemperature"), 1e-5);

        button.performClick();
        assertEquals(R.drawable.ic_whitebalance_off, shadowOf(button.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, slider.getVisibility());
        assertEquals(5000f, activity.renderer.getWhiteBalance(), 1e-3);
    }

    private CameraActivity ready() throws InterruptedException {
        screen = new CameraScreen(true);
        // Runs the renderer's surface callbacks on the GL thread, so the renderer is set up before
        // any capture.
        screen.surfaceReady();
        return screen.activity;
    }

    /** A touch at the given fraction of the slider's length from its top. */
    private static void drag(SeekBar slider, float fromTop) {
        // Advances the main clock by 100 ms so work posted with a delay, such as showing the
        // slider, has run before its visibility is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, slider.getVisibility());
        float x = slider.getWidth() / 2f;
        // y = top padding + fraction × track height. For example, a 400 px tall slider with 20 px
        // padding at each end puts 0.255 at 20 + 0.255 × 360 = 111.8.
        float y = slider.getPaddingTop() + fromTop * (slider.getHeight() - slider.getPaddingTop() - slider.getPaddingBottom());
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // The touch goes down and up at one point 10 ms apart, with no move. It is a tap that sets
        // the slider's value where it lands.
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static byte[] jpeg() {
        // A 640x480 gray frame, compressed as a quality-90 JPEG, stands for what the camera
        // delivers.
        Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    private static Bitmap shown(ImageButton button) {
        // Throws ClassCastException if the button shows anything but a BitmapDrawable.
        return ((BitmapDrawable) button.getDrawable()).getBitmap();
    }

    private static void assertSize(int width, int height, Bitmap bitmap) {
        // Compares "WxH" strings, so a failure shows both sizes at once.
        assertEquals(width + "x" + height, bitmap.getWidth() + "x" + bitmap.getHeight());
    }
}
