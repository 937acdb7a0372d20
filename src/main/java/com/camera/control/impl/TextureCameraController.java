package com.camera.control.impl;

import android.content.Context;
import android.graphics.SurfaceTexture;

import com.evmera.common.camera.CameraController;
import com.evmera.common.camera.CameraListener;

import java.io.IOException;

/**
 * Camera controller whose preview goes to a SurfaceTexture, the renderer's OpenGL texture.
 */
public class TextureCameraController extends CameraController
{
  private SurfaceTexture previewTexture;

  public TextureCameraController(Context paramContext, CameraListener paramCameraListener)
  {
    super(paramContext, paramCameraListener);
  }

  /**
   * Gives the camera the texture to draw its preview into. The texture may come before or after
   * the camera opens: an open camera restarts its preview with it, otherwise the next open binds
   * it. The texture already held changes nothing.
   */
  public void setPreviewTexture(SurfaceTexture texture)
  {
    synchronized (this.lock)
    {
      if (texture == this.previewTexture)
        return;
      this.previewTexture = texture;
      rebindPreview();
    }
  }

  /**
   * Runs under lock with a camera open. False while there is no texture yet.
   */
  @Override
  protected boolean startPreviewInternal()
  {
    if (this.previewTexture == null)
      return false;
    try
    {
      this.camera.setPreviewTexture(this.previewTexture);
      return true;
    }
    catch (IOException localIOException)
    {
      return false;
    }
  }
}
