/*
 * Adapts the camera's focus callback for area focus runs. It logs the result when the controller's
 * logging flag is on and passes only the success flag to the AutoFocusListener.
 */
package com.evmera.common.camera;

import android.hardware.Camera;
import android.util.Log;

class LoggingAutoFocusAdapter
  implements Camera.AutoFocusCallback
{
  final CameraController controller;
  final AutoFocusListener listener;

  LoggingAutoFocusAdapter(CameraController paramCameraController, AutoFocusListener paramAutoFocusListener)
  {
    this.controller = paramCameraController;
    this.listener = paramAutoFocusListener;
  }

  @Override
  public void onAutoFocus(boolean success, Camera camera)
  {
    if (this.controller.loggingEnabled)
      Log.d("Cameroid", "Auto focus success: " + success);
    // The Camera argument is not passed on.
    this.listener.onAutoFocus(success);
  }
}
