package com.evmera.common.camera;

/**
 * Every callback receives a camera id or an error code, and onError also receives an optional
 * cause.
 */
public abstract interface CameraListener
{
  public abstract void onOpened(int paramInt);

  public abstract void onPreviewStarted(int paramInt);

  public abstract void onPreviewStopped(int paramInt);

  public abstract void onReleased(int paramInt);

  public abstract void onError(int paramInt, Object paramObject);
}
