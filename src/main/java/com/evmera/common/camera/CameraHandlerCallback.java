/*
 * Maps the message codes posted by CameraController to its camera-thread methods. 7001 opens a
 * camera (arg1 is the id, a nonzero arg2 starts the preview), 7002 starts the preview, 7003 stops
 * it, 7004 releases the camera, and 7005 quits the thread's looper.
 */
package com.evmera.common.camera;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class CameraHandlerCallback implements Handler.Callback
{
  final CameraController controller;

  CameraHandlerCallback(CameraController paramCameraController)
  {
    this.controller = paramCameraController;
  }

  @Override
  public boolean handleMessage(Message paramMessage)
  {
    switch (paramMessage.what)
    {
    case 7001:
      this.controller.openCameraById(paramMessage.arg1, paramMessage.arg2 != 0);
      return true;
    case 7002:
      this.controller.handleStartPreview();
      return true;
    case 7003:
      this.controller.handleStopPreview();
      return true;
    case 7004:
      this.controller.releaseCamera();
      return true;
    case 7005:
      // This runs on the camera thread, so this is that thread's looper, and messages still queued
      // behind it are dropped.
      Looper.myLooper().quit();
      return true;
    default:
      // Unknown codes return false, letting the Handler fall back to its own handleMessage.
      return false;
    }
  }
}
