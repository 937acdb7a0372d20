/*
 * Drives TextureCameraController against Robolectric's camera shadows, with
 * CameraScreen.PhoneCamera installed as an extra shadow. Each test registers camera info and
 * permission as needed, calls the controller, and then idles or pauses the looper behind
 * controller.handler to decide when queued camera work runs. Listener callbacks are recorded as
 * strings in calls, so each test asserts the exact order of opened, started, released and error
 * events.
 */
package com.evmera.common.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import com.camera.control.impl.TextureCameraController;
import com.galrovo.ui.activity.CameraScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraScreen.PhoneCamera.class)
public class CameraControllerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> calls = new ArrayList<>();
    /**
     * Turns each callback into one string with its camera id or error code, so order and arguments
     * are compared in a single assertEquals.
     */
    private final CameraListener listener = new CameraListener() {
        public void onOpened(int id) { calls.add("opened " + id); }
        public void onPreviewStarted(int id) { calls.add("started " + id); }
        public void onPreviewStopped(int id) { calls.add("stopped " + id); }
        public void onReleased(int id) { calls.add("released " + id); }
        public void onError(int code, Object cause) { calls.add("error " + code); }
    };

    @Test
    public void openReports502WithoutCameraAnd504WithoutPermission() {
        // The first controller opens with no camera info registered; the second has camera 0 but
        // no CAMERA permission. Only the second one's looper is idled, and the expected list holds
        // the first one's error followed by the second one's release and error.
        new TextureCameraController(context, listener).open();
        addCamera();
        CameraController controller = new TextureCameraController(context, listener);
        controller.open();
        shadowOf(controller.handler.getLooper()).idle();
        assertEquals(List.of("error 502", "released -1001", "error 504"), calls);
    }

    @Test
    public void opensTheFrontCameraAtItsOwnIndexWhenThereIsNoBackCamera() {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Index 0 is the only camera and faces front, so the open must still land on index 0.
        ShadowCamera.addCameraInfo(0, front);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CameraController controller = new TextureCameraController(context, listener);
        controller.openCamera(false);
        shadowOf(controller.handler.getLooper()).idle();
        assertEquals(List.of("released -1001", "opened 0"), calls);
    }

    @Test
    public void releaseWhileTheOpenIsPendingReleasesTheCameraItOpens() {
        cameraAllowed();
        CameraController controller = new TextureCameraController(context, listener);
        // Pausing the looper queues both the open and the release, so the idle below runs them in
        // that order and the release finds the camera already open.
        shadowOf(controller.handler.getLooper()).pause();
        controller.openCamera(false);
        controller.release();
        shadowOf(controller.handler.getLooper()).idle();
        assertNull(controller.camera);
        assertEquals(List.of("released -1001", "opened 0", "released 0"), calls);
    }

    @Test
    public void requestAreaFocusMapsTheAreaOnlyWhilePreviewRuns() {
        cameraAllowed();
        CameraController controller = new TextureCameraController(context, listener);
        controller.openCamera(false);
        shadowOf(controller.handler.getLooper()).idle();
        List<Boolean> results = new ArrayList<>();
        // Before startPreview the request is answered false at once, without running the looper.
        controller.requestAreaFocus(0f, 1f, 0f, 1f, results::add);
        assertEquals(List.of(false), results);
        controller.startPreview();
        shadowOf(controller.handler.getLooper()).idle();
        // Each value maps to value * 2000 - 1000 and is then clamped: left -0.5 gives -2000 and
        // then -1000, right 0.5 gives 0, top 0.25 gives -500, bottom 1.5 gives 2000 and then 1000.
        controller.requestAreaFocus(-0.5f, 0.5f, 0.25f, 1.5f, results::add);
        shadowOf(controller.handler.getLooper()).idle();
        // left, right, top, bottom in 0..1 become -1000..1000, clamped.
        assertEquals(new Rect(-1000, -500, 0, 1000), controller.getParameters().getFocusAreas().get(0).rect);
        ShadowCamera camera = Shadow.extract(controller.camera);
        // The true result arrives only when the camera's auto focus callback fires.
        camera.invokeAutoFocusCallback(true, controller.camera);
        assertEquals(List.of(false, true), results);
    }

    @Test
    public void textureGivenBeforeOpenIsBoundAtOpenAndCloseEndsTheThread() throws Exception {
        cameraAllowed();
        TextureCameraController controller = new TextureCameraController(context, listener);
        SurfaceTexture texture = new SurfaceTexture(1);
        controller.setPreviewTexture(texture);
        controller.open();
        shadowOf(controller.handler.getLooper()).idle();
        CameraScreen.PhoneCamera camera = Shadow.extract(controller.camera);
        assertSame(texture, camera.previewTexture);
        assertTrue(camera.isPreviewing());

        controller.close();
        // close ends the controller's looper thread; join waits up to 5 s for it.
        controller.handler.getLooper().getThread().join(5000);
        assertFalse(controller.handler.getLooper().getThread().isAlive());
        assertTrue(camera.isReleased());
        assertEquals(List.of("released -1001", "opened 0", "started 0", "released 0"), calls);
    }

    private static void addCamera() {
        // A default CameraInfo has facing 0, which is the value of CAMERA_FACING_BACK.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
    }

    /** Camera 0 with Robolectric's default parameters (auto focus, one focus area), permitted. */
    private static void cameraAllowed() {
        addCamera();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }
}
