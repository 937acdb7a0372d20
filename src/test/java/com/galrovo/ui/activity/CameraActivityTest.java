/*
 * Exercises CameraActivity through CameraScreen, whose surfaceReady and idle calls drive the GL
 * surface and the pending camera work. CameraScreen(false) appears only in the test expecting the
 * No Flash dialog; every other test passes true. The tests click buttons, send touch events to the
 * GL view, and then read camera parameters, view state, toasts and dialogs, idling first wherever
 * queued work must run. pinch and fingers build two-finger gestures by hand.
 */
package com.galrovo.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galrovo.R;
import com.galrovo.camera.PinchData;
import com.galrovo.render.gl.TextureRenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraScreen.PhoneCamera.class)
public class CameraActivityTest {

    @Test
    public void previewStartsAndGetsTheRenderersTextureOnceTheSurfaceIsReady() throws Exception {
        CameraScreen screen = new CameraScreen(true);
        CameraScreen.PhoneCamera camera = screen.phoneCamera();
        Camera.Parameters params = screen.camera().getParameters();
        assertTrue(camera.isPreviewing());
        assertNull(camera.previewTexture);
        assertEquals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE, params.getFocusMode());
        assertTrue(screen.activity.findViewById(R.id.takePicButton).isEnabled());

        // From here on, the preview draws into the renderer's texture, and the sizes are checked
        // after this point.
        screen.surfaceReady();
        assertNotNull(camera.previewTexture);
        assertSame(((TextureRenderer) screen.activity.renderer).getPreviewTexture(), camera.previewTexture);
        assertTrue(camera.isPreviewing());
        assertEquals("800x600", params.get("preview-size"));
        // The smallest 4:3 size of at least 2048x1536, searched from the largest down.
        assertEquals("2048x1536", params.get("picture-size"));

        // Pausing releases the camera and disables the shutter once screen.idle has run the queued
        // work.
        screen.controller.pause();
        screen.idle();
        assertTrue(camera.isReleased());
        assertFalse(screen.activity.findViewById(R.id.takePicButton).isEnabled());

        // The GL view keeps its context over the pause: after resume only a new surface is reported,
        // and the sizes are applied again.
        params.setPreviewSize(1280, 720);
        params.setPictureSize(4000, 3000);
        // The sizes were changed on the old parameters object above, yet the values read after
        // resume must again be 800x600 and 2048x1536.
        screen.controller.resume();
        screen.idle();
        screen.surfaceReady(false);
        params = screen.camera().getParameters();
        assertEquals("800x600", params.get("preview-size"));
        assertEquals("2048x1536", params.get("picture-size"));
    }

    @Test
    public void cameraErrorShowsToast() {
        CameraScreen.grantPermissions();
        // No CameraScreen here: the activity is built directly, and the camera error toast is
        // expected right after setup.
        Robolectric.buildActivity(CameraActivity.class).setup();
        assertEquals("Camera error. Restarting device should help", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tapWithAutoFocusOffFocusesThereAndShowsTheRectangle() throws Exception {
        CameraScreen screen = new CameraScreen(true);
        screen.surfaceReady();
        CameraActivity activity = screen.activity;
        // The first click switches focus from continuous to auto, as the next test shows.
        activity.findViewById(R.id.autoFocusButton).performClick();
        View gl = activity.glSurfaceView;
        long t = SystemClock.uptimeMillis();
        float x = gl.getWidth() / 2f, y = gl.getHeight() / 2f;
        gl.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        gl.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Waiting out the double-tap timeout means no second tap can follow, so the single tap is
        // handled before the camera work is idled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout()));
        screen.idle();

        // A 240 px square around the tap, in the camera's -1000..1000 coordinates.
        Rect area = screen.camera().getParameters().getFocusAreas().get(0).rect;
        assertEquals(0, area.centerX(), 1);
        assertEquals(0, area.centerY(), 1);
        // Each axis spans 2000 units over the view's pixels: in a view 720 px wide, 240 px gives
        // 240 * 2000 / 720, about 667 units; the tolerances of 1 and 2 absorb rounding.
        assertEquals(240 * 2000f / gl.getWidth(), area.width(), 2);
        assertEquals(240 * 2000f / gl.getHeight(), area.height(), 2);
        // Even a failed focus shows the rectangle with a colour filter set, and it is hidden 2500
        // ms later.
        screen.phoneCamera().invokeAutoFocusCallback(false, screen.camera());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.focusRect.getVisibility());
        assertNotNull(activity.focusRect.getColorFilter());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(View.GONE, activity.focusRect.getVisibility());
    }

    @Test
    public void autoFocusButtonSwitchesContinuousAndAuto() {
        CameraScreen screen = new CameraScreen(true);
        ImageButton button = screen.activity.findViewById(R.id.autoFocusButton);
        button.performClick();
        assertEquals(Camera.Parameters.FOCUS_MODE_AUTO, screen.camera().getParameters().getFocusMode());
        // Button icons are compared by the resource id they were created from.
        assertEquals(R.drawable.ic_auto_focus_off, shadowOf(button.getDrawable()).getCreatedFromResId());
        button.performClick();
        assertEquals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE, screen.camera().getParameters().getFocusMode());
        assertEquals(R.drawable.ic_auto_focus_on, shadowOf(button.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void lightButtonAndTextToggleTheTorch() {
        CameraScreen screen = new CameraScreen(true);
        TextView label = screen.activity.findViewById(R.id.actionLightText);
        screen.activity.findViewById(R.id.actionLight).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, screen.camera().getParameters().getFlashMode());
        assertEquals(screen.activity.getString(R.string.action_light_text_on), label.getText().toString());
        // The label is a second target for the same torch toggle.
        label.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, screen.camera().getParameters().getFlashMode());
        assertEquals(screen.activity.getString(R.string.action_light_text_off), label.getText().toString());
    }

    @Test
    public void lightWithoutFlashShowsNoFlashDialog() {
        CameraScreen screen = new CameraScreen(false);
        screen.activity.findViewById(R.id.actionLight).performClick();
        assertEquals("No Flash", latestDialogTitle());
    }

    @Test
    public void pinchInLeavesASquareAndPinchOutRestores() {
        CameraScreen screen = new CameraScreen(true);
        CameraActivity activity = screen.activity;
        View layout = activity.findViewById(R.id.layout);
        View toolbar = activity.findViewById(R.id.activity_camera_toolbar);
        View top = activity.findViewById(R.id.topRelativeLayoutSpacer);
        View bottom = activity.findViewById(R.id.bottomRelativeLayoutSpacer);

        pinch(activity.glSurfaceView, 420, 220);
        int topHeight = top.getLayoutParams().height;
        int bottomHeight = bottom.getLayoutParams().height;
        assertEquals(layout.getWidth(), layout.getHeight() - toolbar.getHeight() - topHeight - bottomHeight, 1);
        // Offset is the top spacer's share of both spacers: spacers of 120 px and 80 px give 120 /
        // 200 = 0.6.
        PinchData data = activity.pinchController.getPinchData();
        assertTrue(data.pinched);
        assertEquals(topHeight / (float) (topHeight + bottomHeight), data.offset, 1e-6);

        // Pinching out again sets both spacers back to 0 and clears the pinched flag.
        pinch(activity.glSurfaceView, 220, 420);
        assertEquals(0, top.getLayoutParams().height);
        assertEquals(0, bottom.getLayoutParams().height);
        assertFalse(activity.pinchController.getPinchData().pinched);
    }

    @Test
    public void aboutTextOpensAboutDialog() {
        CameraScreen screen = new CameraScreen(true);
        screen.activity.findViewById(R.id.about).performClick();
        assertEquals(screen.activity.getString(R.string.about_title), latestDialogTitle());
    }

    private static String latestDialogTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Reads the title text from appcompat's alertTitle view inside the latest dialog.
        return ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString();
    }

    /** Two fingers on a vertical line through the view's centre, moving from one span to another. */
    private static void pinch(View view, float fromSpan, float toSpan) {
        long t = SystemClock.uptimeMillis();
        // The span halfway through, so the move arrives in two steps: 420, then 320, then 220 for
        // the pinch in.
        float mid = (fromSpan + toSpan) / 2;
        // Pointer index 1 shifted into the action's pointer-index bits, marking the second finger
        // going down or up.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        // One finger goes down, then the second; two moves change the span; the second finger
        // lifts, then the first. All events share downTime t and are 10 ms apart.
        view.dispatchTouchEvent(fingers(view, t, t, MotionEvent.ACTION_DOWN, 1, fromSpan));
        view.dispatchTouchEvent(fingers(view, t, t + 10, MotionEvent.ACTION_POINTER_DOWN | second, 2, fromSpan));
        view.dispatchTouchEvent(fingers(view, t, t + 20, MotionEvent.ACTION_MOVE, 2, mid));
        view.dispatchTouchEvent(fingers(view, t, t + 30, MotionEvent.ACTION_MOVE, 2, toSpan));
        view.dispatchTouchEvent(fingers(view, t, t + 40, MotionEvent.ACTION_POINTER_UP | second, 2, toSpan));
        view.dispatchTouchEvent(fingers(view, t, t + 50, MotionEvent.ACTION_UP, 1, toSpan));
    }

    private static MotionEvent fingers(View view, long downTime, long time, int action, int count, float span) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Ids equal the indexes, so each finger keeps one id across the events.
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = view.getWidth() / 2f;
            // Pointer 0 sits span/2 above the centre and pointer 1 span/2 below, so they are span
            // apart: in a view 640 px high, a span of 420 puts them at y 110 and 530.
            coords[i].y = view.getHeight() / 2f + (i == 0 ? -span : span) / 2;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // Meta and button state 0, precision 1 on both axes, device 0, no edge flags, touchscreen
        // source and no flags.
        return MotionEvent.obtain(downTime, time, action, count, properties, coords, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0);
    }
}
