/*
 * Receives lifecycle callbacks keyed by camera id, and errors as a numeric code with an exception
 * or null.
 */
package com.evmera.common.camera;

public interface CameraListener
{
  void onOpened(int cameraId);

  void onPreviewStarted(int cameraId);

  void onPreviewStopped(int cameraId);

  void onReleased(int cameraId);

  void onError(int code, Object extra);
}
