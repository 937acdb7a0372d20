package com.galrovo.ui.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

import com.galrovo.camera.ImageSaver;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Does the phone's part of the camera screen, which Robolectric's phone lacks (GUIDE.md):
 * permissions, one back camera with its parameters, and running the camera, GL and main threads'
 * work. Test classes using it declare {@code @Config(shadows = CameraScreen.PhoneCamera.class)}.
 */
public class CameraScreen {

    /** Robolectric's camera, which also keeps the preview texture it is given. */
    @Implements(Camera.class)
    public static class PhoneCamera extends ShadowCamera {
        public SurfaceTexture previewTexture;

        @Implementation
        protected void setPreviewTexture(SurfaceTexture texture) {
            previewTexture = texture;
        }
    }

    public final ActivityController<CameraActivity> controller;
    public final CameraActivity activity;

    /** Grants the permissions, adds a back camera (with or without a torch), starts the screen. */
    public CameraScreen(boolean flash) {
        grantPermissions();
        addBackCamera(flash);
        controller = Robolectric.buildActivity(CameraActivity.class).setup();
        activity = controller.get();
        idle();
    }

    public static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Camera 0, facing back. ShadowCamera keeps the parameters of an id from its first open on. */
    public static void addBackCamera(boolean flash) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
        Camera camera = Camera.open(0);
        Camera.Parameters params = camera.getParameters();
        ShadowCamera.ShadowParameters shadow = Shadow.extract(params);
        shadow.initSupportedPreviewSizes();
        shadow.addSupportedPreviewSize(1280, 720);
        shadow.addSupportedPreviewSize(800, 600);
        shadow.addSupportedPreviewSize(1280, 960);
        // Smallest first: only the app's own sort puts the largest first.
        params.set("picture-size-values", "1920x1080,2048x1536,3264x2448,4000x3000");
        shadow.setSupportedFocusModes(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE,
                Camera.Parameters.FOCUS_MODE_AUTO);
        if (flash) {
            shadow.setSupportedFlashModes(Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_TORCH);
            params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        } else {
            shadow.setSupportedFlashModes();
        }
        shadow.setMaxNumFocusAreas(1);
        camera.release();
    }

    /** Runs what the camera thread and the main looper have queued, until both are quiet. */
    public void idle() {
        for (int i = 0; i < 3; i++) {
            shadowOf(cameraLooper()).idle();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The GL thread's part: the renderer hears of a new context and surface the size of the GL view. */
    public void surfaceReady() throws InterruptedException {
        surfaceReady(true);
    }

    /** As above; without a new context (kept over a pause) the renderer hears of the surface only. */
    public void surfaceReady(boolean newContext) throws InterruptedException {
        final GLSurfaceView view = activity.glSurfaceView;
        final CountDownLatch done = new CountDownLatch(1);
        view.queueEvent(() -> {
            try {
                if (newContext) {
                    activity.renderer.onSurfaceCreated(null, null);
                }
                activity.renderer.onSurfaceChanged(null, view.getWidth(), view.getHeight());
            } finally {
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        idle();
    }

    public Looper cameraLooper() {
        Handler handler = ReflectionHelpers.getField(activity.cameraController, "handler");
        return handler.getLooper();
    }

    /** The camera the controller holds, null while released. */
    public Camera camera() {
        return ReflectionHelpers.getField(activity.cameraController, "camera");
    }

    public PhoneCamera phoneCamera() {
        return Shadow.extract(camera());
    }

    /**
     * The phone's part of a capture the app asked for: its shutter and JPEG callbacks get the
     * given data; once the save task has ended, afterSave runs and the media scan of the saved
     * file completes (ScanListener's onSaveComplete). Returns the scanned path, null if none.
     */
    public String takePicture(byte[] jpeg, Runnable afterSave) throws InterruptedException {
        Camera camera = camera();
        ThreadPoolExecutor saver = ReflectionHelpers.getStaticField(ImageSaver.class, "executor");
        long saved = saver.getCompletedTaskCount();
        Set<String> scanned = new HashSet<>(ShadowMediaScannerConnection.getSavedPaths());
        ReflectionHelpers.<Camera.ShutterCallback>getField(camera, "mShutterCallback").onShutter();
        ReflectionHelpers.<Camera.PictureCallback>getField(camera, "mJpegCallback").onPictureTaken(jpeg, camera);
        for (int i = 0; i < 600 && saver.getCompletedTaskCount() == saved; i++) {
            Thread.sleep(50);
        }
        idle();
        afterSave.run();
        for (String path : ShadowMediaScannerConnection.getSavedPaths()) {
            if (!scanned.contains(path)) {
                activity.onSaveComplete();
                idle();
                return path;
            }
        }
        return null;
    }
}
