/*
 * Runs the app's start under Robolectric with native graphics on a 360x640 dp xhdpi screen and
 * asserts nothing: it prints progress lines and writes screenshots, failing only if a step throws.
 * It registers one back camera, builds the splash screen, grants both permissions and delivers the
 * permission result, and advances the main clock. It then builds the activity the splash started
 * and waits for the shutter before the last screenshot.
 */
package com.galrovo;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;

import com.galrovo.ui.activity.CameraActivity;
import com.galrovo.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start on Robolectric's phone (README: "Start the app"). It does the phone's part only:
 * one back camera, the user tapping Allow, time passing; each screen reached is saved as a PNG
 * under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Test
    public void start() throws Exception {
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        // Camera 0, the only camera, faces back and is mounted at 90 degrees.
        ShadowCamera.addCameraInfo(0, back);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        save(splash, "splash");

        // The user taps Allow on the permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        // Granting alone does not reach the activity, so the result callback is called directly,
        // as the system does once the user answers.
        splash.onRequestPermissionsResult(7345, PERMISSIONS,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));

        // If the splash started nothing, this is null and the next line throws.
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("Splash started " + next.getComponent().getShortClassName()
                + (splash.isFinishing() ? " and finished" : ""));
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, next).setup().get();
        // The camera opens on its own thread; its answers reach the screen through the main looper.
        View shutter = camera.findViewById(R.id.takePicButton);
        // Sleeping lets real time pass for the camera thread, and idling then delivers what it
        // posted; the loop gives up after 100 rounds of 20 ms, about 2 s, and the shutter state is
        // printed either way.
        for (int i = 0; i < 100 && !shutter.isEnabled(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("Camera screen, shutter " + (shutter.isEnabled() ? "enabled" : "disabled"));
        save(camera, "camera");
    }

    private static void save(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Draws the decor view, the whole window, into an ARGB_8888 bitmap of its own size and
        // writes it as target/screens/<name>.png, creating the folder first; PNG ignores the
        // quality of 100.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        File file = new File("target/screens", name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved: " + file.getPath());
    }
}
