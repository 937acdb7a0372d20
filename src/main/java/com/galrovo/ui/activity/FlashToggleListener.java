/*
 * Switches the camera between torch and off when the light button is clicked, updating the
 * button's label and logging the change. It reads the controller's parameters, changes the flash
 * mode and writes the parameters back.
 */
package com.galrovo.ui.activity;

import android.hardware.Camera;
import android.view.View;
import android.widget.TextView;

import com.galrovo.R;

import java.util.List;

/**
 * Toggle flash listener.
 *
 */
class FlashToggleListener implements View.OnClickListener {
    final CameraActivity activity;
    /**
     * Label that shows the torch state; onClick's own parameter shadows this name, so the label is
     * reached through this.view.
     */
    final TextView view;

    FlashToggleListener(CameraActivity activity, TextView view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onClick(View view) {
        Camera.Parameters params = activity.cameraController.getParameters();

        // With null parameters the click does nothing.
        if (params != null) {
            String flashMode = params.getFlashMode();

            // A null flash mode means the camera has no flash, so the user is told and no
            // parameters are written.
            if (flashMode == null) {
                activity.showNoFlashToast();
                return;
            }

            if (flashMode.equals(Camera.Parameters.FLASH_MODE_TORCH)) {
                params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                this.view.setText(R.string.action_light_text_off);
                ActivityHelper.logEvent("Action_FlashOff");
            } else {
                List<String> supportedFlash = params.getSupportedFlashModes();

                // Torch is turned on only when it is supported; otherwise the mode and label stay
                // as they were, and the unchanged parameters are still written back.
                if (supportedFlash.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                    params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    this.view.setText(R.string.action_light_text_on);
                    ActivityHelper.logEvent("Action_FlashOn");
                }
            }

            activity.cameraController.setParameters(params);
        }
    }
}
