/*
 * Splash gate that waits for camera and storage-write permissions, requesting them on Android M
 * and later, then posts a 1.2-second delayed launch runnable once they are granted and the
 * activity has resumed; onPause cancels any pending launch. A refusal shows a dialog handled by
 * SplashRetryListener and SplashExitListener.
 */
package com.galrovo.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.galrovo.R;

/**
 * Splash screen that checks the camera and storage permissions before continuing.
 */
public class SplashActivity extends AppCompatActivity {

    /**
     * Handler on the main thread's looper, used to delay and cancel the launch.
     */
    private final Handler handler = new Handler();

    private Runnable launchRunnable;

    /**
     * Set in onResume and never cleared, so it means the activity has resumed at least once.
     */
    private boolean resumed;

    /**
     * True when both permissions are held, or always below Android M, where install-time grants
     * apply.
     */
    private boolean permissionsGranted;

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        this.launchRunnable = new SplashNavigateRunnable(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissionsGranted = checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                    && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        } else {
            permissionsGranted = true;
        }

        if (!permissionsGranted) {
            requestCameraAndStoragePermissions();
        }
    }

    /**
     * {@inheritDoc }
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (permissionsGranted) {
            // Removing first keeps at most one pending launch when onResume runs repeatedly.
            handler.removeCallbacks(launchRunnable);
            handler.postDelayed(launchRunnable, 1200);
        }

        this.resumed = true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        boolean camera = false;
        boolean storage = false;
        // The arrays can be empty if the request was interrupted; then neither flag is set and the
        // failure dialog appears.
        for (int i = 0; i < permissions.length; i++) {
            String p = permissions[i];
            if (TextUtils.equals(p, Manifest.permission.CAMERA) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                camera = true;
            }

            if (TextUtils.equals(p, Manifest.permission.WRITE_EXTERNAL_STORAGE) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                storage = true;
            }
        }

        if (storage && camera) {
            permissionsGranted = true;
            // Only posts if already resumed; otherwise the next onResume schedules it from
            // permissionsGranted.
            if (resumed) {
                handler.removeCallbacks(launchRunnable);
                handler.postDelayed(launchRunnable, 1200);
            }
        } else {
            new AlertDialog.Builder(this, R.style.AppTheme_AlertDialog)
                    .setTitle(R.string.activity_splash_dialog_permission_fail_title)
                    .setMessage(R.string.activity_splash_dialog_permission_fail_message)
                    .setPositiveButton(R.string.ok, new SplashRetryListener(this))
                    .setNegativeButton(R.string.no, new SplashExitListener(this))
                    .show();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    final void requestCameraAndStoragePermissions() {
        // This request code is not read back in onRequestPermissionsResult, which checks only the
        // permission names.
        this.requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 7345);
    }

    /**
     * {@inheritDoc }
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Cancels a pending launch while paused; onResume reposts it if permissions are granted.
        handler.removeCallbacks(launchRunnable);
    }

}
