/*
 * Adapts the camera's focus callback for requestAutoFocus, passing only the success flag to the
 * AutoFocusListener and ignoring the Camera argument.
 */
package com.evmera.common.camera;

import android.hardware.Camera;

class SimpleAutoFocusAdapter
  implements Camera.AutoFocusCallback
{
  final CameraController controller;
  final AutoFocusListener listener;

  SimpleAutoFocusAdapter(CameraController paramCameraController, AutoFocusListener paramAutoFocusListener)
  {
    this.controller = paramCameraController;
    this.listener = paramAutoFocusListener;
  }

  @Override
  public void onAutoFocus(boolean success, Camera camera)
  {
    this.listener.onAutoFocus(success);
  }
}
