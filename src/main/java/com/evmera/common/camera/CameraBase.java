/*
 * Base for camera controllers. It keeps the application context, a weakly held listener, logging,
 * error-reporting and enabled flags, and a numeric state. open and autoFocus forward to the
 * abstract openCamera and requestAutoFocus, which a subclass supplies along with close.
 */
package com.evmera.common.camera;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.lang.ref.WeakReference;

public abstract class CameraBase
{
  protected final Context appContext;
  protected boolean loggingEnabled = false;
  protected boolean reportErrors = true;
  protected boolean enabled = true;
  /**
   * 8001 is the value CameraController treats as having no open camera.
   */
  protected int state = 8001;
  /**
   * The listener can be garbage collected, so every caller must get() it and check for null.
   */
  protected WeakReference<CameraListener> listenerRef;

  @SuppressLint({"NewApi"})
  public static boolean hasCameraPermission(Context paramContext)
  {
    // Below API 23 the camera permission is granted at install time, so it counts as granted.
    return (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) || (paramContext.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED);
  }

  protected CameraBase(Context paramContext, CameraListener paramCameraListener)
  {
    // Holding only the application context keeps the passed component, such as an Activity, from
    // being kept reachable by this object.
    this.appContext = paramContext.getApplicationContext();
    setListener(paramCameraListener);
  }

  public void open()
  {
    openCamera(true);
  }

  public boolean autoFocus()
  {
    // A null listener means no focus result is delivered.
    return requestAutoFocus(null);
  }

  public void setListener(CameraListener paramCameraListener)
  {
    // A null listener is stored as an empty reference, and the null checks at each call site then
    // skip every callback.
    this.listenerRef = new WeakReference<>(paramCameraListener);
  }

  public void setLoggingEnabled(boolean enabled)
  {
    this.loggingEnabled = enabled;
  }

  public abstract void openCamera(boolean startPreview);

  public abstract boolean requestAutoFocus(AutoFocusListener paramAutoFocusListener);

  public abstract void close();
}
