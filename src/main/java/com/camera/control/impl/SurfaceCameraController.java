package com.camera.control.impl;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.evmera.common.camera.CameraController;
import com.evmera.common.camera.CameraListener;

import java.io.IOException;

/**
 * Fallback camera controller: the preview goes to a SurfaceView and the frames to a preview
 * callback.
 */
public class SurfaceCameraController extends CameraController
{
  private SurfaceHolder previewDisplay;
  private Camera.PreviewCallback previewCallback;

  public SurfaceCameraController(Context paramContext, CameraListener paramCameraListener)
  {
    super(paramContext, paramCameraListener);
  }

  /**
   * Same flow as TextureCameraController.setPreviewTexture, for a surface.
   */
  public void setPreviewDisplay(SurfaceHolder holder)
  {
    synchronized (this.lock)
    {
      if (holder == this.previewDisplay)
        return;
      this.previewDisplay = holder;
      rebindPreview();
    }
  }

  /**
   * Takes effect at once on an open camera, and on each later preview start.
   */
  public void setPreviewCallback(Camera.PreviewCallback callback)
  {
    synchronized (this.lock)
    {
      this.previewCallback = callback;
      if (this.camera != null)
        this.camera.setPreviewCallback(callback);
    }
  }

  @Override
  protected boolean startPreviewInternal()
  {
    if (this.previewDisplay == null)
      return false;
    try
    {
      this.camera.setPreviewDisplay(this.previewDisplay);
    }
    catch (IOException localIOException)
    {
      return false;
    }
    this.camera.setPreviewCallback(this.previewCallback);
    return true;
  }
}
