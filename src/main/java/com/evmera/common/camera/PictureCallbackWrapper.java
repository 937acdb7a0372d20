/*
 * Wraps the JPEG callback given to takePicture. When the picture arrives, it cancels any focus run
 * and requests a new one, forwards the data to the caller's callback if one was given, then queues
 * a preview restart.
 */
package com.evmera.common.camera;

import android.hardware.Camera;

class PictureCallbackWrapper
  implements Camera.PictureCallback
{
  final CameraController controller;
  final Camera.PictureCallback callback;

  PictureCallbackWrapper(CameraController paramCameraController, Camera.PictureCallback paramPictureCallback)
  {
    this.controller = paramCameraController;
    this.callback = paramPictureCallback;
  }

  @Override
  public void onPictureTaken(byte[] data, Camera camera)
  {
    this.controller.cancelAutoFocus();
    this.controller.autoFocus();
    if (this.callback != null)
      this.callback.onPictureTaken(data, camera);
    // Queued on the camera thread, where handleStartPreview moves the state from 8002 back to
    // 8003.
    this.controller.startPreview();
  }
}
