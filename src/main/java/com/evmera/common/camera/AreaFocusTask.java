/*
 * Carries one area focus request onto the camera handler thread, and run hands the stored values
 * to performAreaFocus. The fields pass the arguments on in the order they were received:
 * requestAreaFocus supplies left, right, top, bottom, so the values reach performAreaFocus in that
 * same order whatever the field names say.
 */
package com.evmera.common.camera;

class AreaFocusTask
  implements Runnable
{
  final CameraController controller;
  final float areaLeft;
  final float areaTop;
  final float areaRight;
  final float areaBottom;
  final AutoFocusListener listener;

  AreaFocusTask(CameraController paramCameraController, float areaLeft, float areaTop, float areaRight, float areaBottom, AutoFocusListener paramAutoFocusListener)
  {
    this.controller = paramCameraController;
    this.areaLeft = areaLeft;
    this.areaTop = areaTop;
    this.areaRight = areaRight;
    this.areaBottom = areaBottom;
    this.listener = paramAutoFocusListener;
  }

  @Override
  public void run()
  {
    // Runs on the handler thread, and performAreaFocus checks the preview state again there.
    this.controller.performAreaFocus(this.areaLeft, this.areaTop, this.areaRight, this.areaBottom, this.listener);
  }
}
