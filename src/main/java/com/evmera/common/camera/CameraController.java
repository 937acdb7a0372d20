/*
 * Drives a legacy android.hardware.Camera from a dedicated handler thread. openCamera,
 * startPreview, release, close and rebindPreview post numbered messages. CameraHandlerCallback
 * turns these into openCameraById, handleStartPreview, handleStopPreview, releaseCamera or a
 * looper quit, so hardware work runs in posting order on that thread. The state field moves
 * between 8001 (no camera), 8002 (open, preview stopped) and 8003 (preview running), and most
 * methods read or change it under lock. Focus, picture and cancel calls check the state before
 * touching the camera. Results and failures reach the weakly held CameraListener as callbacks and
 * numeric error codes (501 to 507).
 */
package com.evmera.common.camera;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.WindowManager;

import com.evmera.common.util.MathUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class CameraController extends CameraBase
{
  /**
   * Filled in by openCameraById for the opened camera. Its facing and orientation drive the
   * display orientation.
   */
  protected final Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
  /**
   * Guards camera, state and previewStarted between the handler thread and callers' threads.
   */
  protected final Object lock = new Object();
  protected final Handler handler;
  protected final boolean backCameraAvailable;
  protected final boolean frontCameraAvailable;
  /**
   * The lowest index of a back and of a front camera, the ones opened first.
   */
  private int backCameraId;
  private int frontCameraId;
  protected Camera camera = null;
  /**
   * -1001 means no camera has been opened yet. releaseCamera leaves the id as it is, so a later
   * openCamera reopens the same camera.
   */
  protected int cameraId = -1001;
  /**
   * True once startPreviewInternal has succeeded for the current camera. It is reset by release
   * and rebindPreview so that the next start binds again.
   */
  protected boolean previewStarted = false;
  /**
   * Field initializers run after super() but before the constructor body, so this is non-null when
   * the Handler below is built.
   */
  private final Handler.Callback messageCallback = new CameraHandlerCallback(this);

  public CameraController(Context paramContext, CameraListener paramCameraListener)
  {
    super(paramContext, paramCameraListener);
    boolean backFound = false;
    boolean frontFound = false;
    Camera.CameraInfo localCameraInfo = new Camera.CameraInfo();
    // Records only whether at least one camera of each facing exists.
    for (int index = Camera.getNumberOfCameras() - 1; index >= 0; index--)
    {
      Camera.getCameraInfo(index, localCameraInfo);
      // The loop runs downwards, so the last match of each facing is its lowest index.
      if (localCameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK)
        this.backCameraId = index;
      else if (localCameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
        this.frontCameraId = index;
      if ((!frontFound) && (localCameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT))
        frontFound = true;
      else if ((!backFound) && (localCameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK))
        backFound = true;
    }
    this.backCameraAvailable = backFound;
    this.frontCameraAvailable = frontFound;
    // Each controller starts its own thread here. Only message 7005, sent by close, quits its
    // looper.
    HandlerThread localHandlerThread = new HandlerThread("[CamThread]");
    localHandlerThread.start();
    this.handler = new Handler(localHandlerThread.getLooper(), this.messageCallback);
  }

  @Override
  public void openCamera(boolean startPreview)
  {
    // Prefers the last used id, then the first back camera, then the first front camera. Error 502
    // means no camera was found.
    if (this.cameraId != -1001)
      sendOpenMessage(this.cameraId, startPreview);
    else if (hasBackCamera())
      sendOpenMessage(this.backCameraId, startPreview);
    else if (hasFrontCamera())
      sendOpenMessage(this.frontCameraId, startPreview);
    else
    {
      CameraListener localCameraListener = this.listenerRef.get();
      if (localCameraListener != null)
        localCameraListener.onError(502, null);
    }
  }

  public void release()
  {
    // Runs on the handler thread after any open already asked for, so the camera that open gets
    // is released too.
    Message.obtain(this.handler, 7004).sendToTarget();
  }

  public void startPreview()
  {
    // Handled on the camera thread by handleStartPreview.
    Message.obtain(this.handler, 7002).sendToTarget();
  }

  /**
   * Releases the camera, then ends the camera thread once its earlier work is done. The controller
   * can't be used afterwards.
   */
  @Override
  public void close()
  {
    release();
    Message.obtain(this.handler, 7005).sendToTarget();
  }

  /**
   * For a new preview output: the next preview start binds it again. An open camera restarts its
   * preview on the camera thread (a running one is stopped first); a released one binds at open.
   */
  protected void rebindPreview()
  {
    synchronized (this.lock)
    {
      this.previewStarted = false;
      // With no camera there is nothing to stop or start. previewStarted is already false, so the
      // next preview start binds the new output.
      if (this.state == 8001)
        return;
      if (this.state == 8003)
        Message.obtain(this.handler, 7003).sendToTarget();
    }
    startPreview();
  }

  @Override
  public boolean requestAutoFocus(AutoFocusListener paramAutoFocusListener)
  {
    synchronized (this.lock)
    {
      boolean requested;
      // Runs on the caller's thread. Outside a running preview it returns false and the listener
      // is never called.
      if (this.state == 8003)
      {
        this.camera.autoFocus(paramAutoFocusListener == null ? null : new SimpleAutoFocusAdapter(this, paramAutoFocusListener));
        requested = true;
      }
      else
        requested = false;
      return requested;
    }
  }

  public void cancelAutoFocus()
  {
    synchronized (this.lock)
    {
      // Works whenever a camera is open, whether or not the preview is running.
      if (this.state != 8001)
        this.camera.cancelAutoFocus();
      return;
    }
  }

  public void requestAreaFocus(float left, float right, float top, float bottom, AutoFocusListener paramAutoFocusListener)
  {
    synchronized (this.lock)
    {
      // The listener must be non-null. When the preview isn't running it is answered false at once
      // on the caller's thread, and otherwise the request is queued.
      if (this.state != 8003)
      {
        if (this.loggingEnabled)
          Log.d("Cameroid", "Auto focus can't be performed while preview is not running");
        paramAutoFocusListener.onAutoFocus(false);
      }
      else
        this.handler.post(new AreaFocusTask(this, left, right, top, bottom, paramAutoFocusListener));
      return;
    }
  }

  final void performAreaFocus(float left, float right, float top, float bottom, AutoFocusListener paramAutoFocusListener)
  {
    synchronized (this.lock)
    {
      if (this.state == 8003)
      {
        Camera.Parameters localParameters = getParameters();
        if (localParameters == null)
        {
          if (this.loggingEnabled)
            Log.w("Cameroid", "null camera parameters, cannot auto-focus");
          paramAutoFocusListener.onAutoFocus(false);
        }
        else if (!localParameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO))
        {
          if (this.loggingEnabled)
            Log.w("Cameroid", "Auto focus not supported");
          paramAutoFocusListener.onAutoFocus(false);
        }
        else if (localParameters.getMaxNumFocusAreas() == 0)
        {
          if (this.loggingEnabled)
            Log.w("Cameroid", "Auto focus areas not supported");
          paramAutoFocusListener.onAutoFocus(false);
        }
        else
        {
          String focusMode = localParameters.getFocusMode();
          boolean needsAutoFocus;
          // Auto and macro modes need an explicit autoFocus run to use the new area. Continuous
          // modes report true at once without one. Any other mode fails.
          if ((TextUtils.equals(focusMode, Camera.Parameters.FOCUS_MODE_AUTO)) || (TextUtils.equals(focusMode, Camera.Parameters.FOCUS_MODE_MACRO)))
            needsAutoFocus = true;
          else if ((TextUtils.equals(focusMode, Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) || (TextUtils.equals(focusMode, Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)))
            needsAutoFocus = false;
          else
          {
            if (this.loggingEnabled)
              Log.w("Cameroid", "Current focus mode doesn't support areas focus");
            paramAutoFocusListener.onAutoFocus(false);
            return;
          }
          // Map the 0..1 input range to the camera's -1000..1000 area coordinates
          float normLeft = MathUtils.clamp(2.0F * left - 1.0F, -1.0F, 1.0F);
          float normRight = MathUtils.clamp(2.0F * right - 1.0F, -1.0F, 1.0F);
          float normTop = MathUtils.clamp(2.0F * top - 1.0F, -1.0F, 1.0F);
          float normBottom = MathUtils.clamp(2.0F * bottom - 1.0F, -1.0F, 1.0F);
          Rect localRect = new Rect((int)(normLeft * 1000.0F), (int)(normTop * 1000.0F), (int)(normRight * 1000.0F), (int)(normBottom * 1000.0F));
          // A single area with weight 1000, the top of Camera.Area's 1 to 1000 range. The list
          // replaces any areas set before.
          Camera.Area localArea = new Camera.Area(localRect, 1000);
          List<Camera.Area> localArrayList = new ArrayList<>();
          localArrayList.add(localArea);
          localParameters.setFocusAreas(localArrayList);
          setParameters(localParameters);
          if (needsAutoFocus)
          {
            // Cancels any focus run in progress before starting the new one.
            this.camera.cancelAutoFocus();
            try
            {
              this.camera.autoFocus(new LoggingAutoFocusAdapter(this, paramAutoFocusListener));
            }
            catch (Exception localException)
            {
              // A failing autoFocus is logged and reported as false instead of thrown.
              if ((this.reportErrors) || (this.loggingEnabled))
                Log.e("Cameroid", "Camera.autoFocus() failed");
              paramAutoFocusListener.onAutoFocus(false);
            }
          }
          else
            paramAutoFocusListener.onAutoFocus(true);
        }
      }
      else
      {
        if (this.loggingEnabled)
          Log.w("Cameroid", "preview not running, cannot auto-focus");
        paramAutoFocusListener.onAutoFocus(false);
      }
      return;
    }
  }

  public void takePicture(Camera.ShutterCallback paramShutterCallback, Camera.PictureCallback rawCallback, Camera.PictureCallback postviewCallback, Camera.PictureCallback jpegCallback)
  {
    synchronized (this.lock)
    {
      // Ignored unless the preview is running.
      if (this.state == 8003)
      {
        Camera.Parameters localParameters = getParameters();
        this.camera.setParameters(localParameters);
        // The camera stops its preview when taking a picture. PictureCallbackWrapper restarts it
        // after the JPEG callback, and the other callbacks are passed through unwrapped.
        this.state = 8002;
        this.camera.takePicture(paramShutterCallback, rawCallback, postviewCallback, new PictureCallbackWrapper(this, jpegCallback));
      }
      return;
    }
  }

  public boolean hasFrontCamera()
  {
    return this.frontCameraAvailable;
  }

  public boolean hasBackCamera()
  {
    return this.backCameraAvailable;
  }

  protected abstract boolean startPreviewInternal();

  protected void ensurePreviewStarted()
  {
    synchronized (this.lock)
    {
      // startPreviewInternal runs only while unbound with a camera open. A false result leaves
      // previewStarted false, so the next start tries again.
      if ((!this.previewStarted) && (this.state != 8001))
        this.previewStarted = startPreviewInternal();
      return;
    }
  }

  private void sendOpenMessage(int cameraId, boolean startPreview)
  {
    // arg1 carries the camera id, and arg2 is 1 to start the preview after opening.
    Message.obtain(this.handler, 7001, cameraId, startPreview ? 1 : 0).sendToTarget();
  }

  final void releaseCamera()
  {
    synchronized (this.lock)
    {
      if (this.state != 8001)
      {
        this.camera.release();
        this.camera = null;
        this.previewStarted = false;
        this.state = 8001;
      }
    }
    // Called outside the lock, even when no camera was open, with the last cameraId, which may
    // still be -1001.
    CameraListener localCameraListener = this.listenerRef.get();
    if (localCameraListener != null)
      localCameraListener.onReleased(this.cameraId);
  }

  final void handleStartPreview()
  {
    // Binds the preview output first, then starts the camera only from 8002. A start failure
    // reports 505 and skips onPreviewStarted.
    ensurePreviewStarted();
    synchronized (this.lock)
    {
      if (this.state == 8002)
      {
        try
        {
          this.camera.startPreview();
          this.state = 8003;
        }
        catch (Exception localException)
        {
          CameraListener localCameraListener = this.listenerRef.get();
          if (localCameraListener != null)
            localCameraListener.onError(505, localException);
          return;
        }
      }
    }
    CameraListener localCameraListener = this.listenerRef.get();
    if (localCameraListener != null)
      localCameraListener.onPreviewStarted(this.cameraId);
  }

  final void handleStopPreview()
  {
    synchronized (this.lock)
    {
      // Stops only a running preview. Listeners are still told it stopped.
      if (this.state == 8003)
      {
        this.camera.stopPreview();
        this.state = 8002;
      }
    }
    CameraListener localCameraListener = this.listenerRef.get();
    if (localCameraListener != null)
      localCameraListener.onPreviewStopped(this.cameraId);
  }

  final void openCameraById(int cameraId, boolean startPreview)
  {
    // Any camera already open is released first, so a second open replaces it.
    releaseCamera();
    if (!hasCameraPermission(this.appContext))
    {
      CameraListener localCameraListener = this.listenerRef.get();
      if (localCameraListener != null)
        localCameraListener.onError(504, null);
    }
    else
    {
      try
      {
        // A RuntimeException or a null result is reported as 501 and ends the open.
        this.camera = Camera.open(cameraId);
      }
      catch (RuntimeException localRuntimeException)
      {
        CameraListener localCameraListener = this.listenerRef.get();
        if (localCameraListener != null)
          localCameraListener.onError(501, localRuntimeException);
        return;
      }
      if (this.camera == null)
      {
        CameraListener localCameraListener = this.listenerRef.get();
        if (localCameraListener != null)
          localCameraListener.onError(501, null);
        return;
      }
      else
      {
        synchronized (this.lock)
        {
          this.state = 8002;
          this.cameraId = cameraId;
          Camera.getCameraInfo(this.cameraId, this.cameraInfo);
          int degrees;
          // The display rotation in degrees; anything else counts as 0.
          switch (((WindowManager)this.appContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation())
          {
          case Surface.ROTATION_90:
            degrees = 90;
            break;
          case Surface.ROTATION_180:
            degrees = 180;
            break;
          case Surface.ROTATION_270:
            degrees = 270;
            break;
          default:
            degrees = 0;
            break;
          }
          // Front-facing cameras are mirrored, so their orientation is compensated the other way
          int displayOrientation = this.cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? (360 - (degrees + this.cameraInfo.orientation) % 360) % 360 : (this.cameraInfo.orientation - degrees + 360) % 360;
          try
          {
            // A failure reports 507, but the open goes on.
            this.camera.setDisplayOrientation(displayOrientation);
          }
          catch (RuntimeException localRuntimeException)
          {
            CameraListener localCameraListener = this.listenerRef.get();
            if (localCameraListener != null)
              localCameraListener.onError(507, null);
          }
          Camera.Parameters localParameters = this.camera.getParameters();
          // Rotation 0 means the camera is asked to add no picture rotation. A failure to apply it
          // reports 503 and is not fatal.
          localParameters.setRotation(0);
          try
          {
            this.camera.setParameters(localParameters);
          }
          catch (RuntimeException localRuntimeException)
          {
            CameraListener localCameraListener = this.listenerRef.get();
            if (localCameraListener != null)
              localCameraListener.onError(503, null);
          }
        }
        CameraListener localCameraListener = this.listenerRef.get();
        // onOpened is sent even if 507 or 503 was reported above.
        if (localCameraListener != null)
          localCameraListener.onOpened(this.cameraId);
      }
      // Called directly, since this already runs on the camera thread, instead of posting 7002.
      if (startPreview)
        handleStartPreview();
    }
  }

  public void setParameters(Camera.Parameters paramParameters)
  {
    synchronized (this.lock)
    {
      // Silently ignored while no camera is open.
      if (this.camera != null)
        this.camera.setParameters(paramParameters);
      return;
    }
  }

  public Camera.Parameters getParameters()
  {
    synchronized (this.lock)
    {
      // Returns null while no camera is open, and performAreaFocus checks for that.
      return this.camera == null ? null : this.camera.getParameters();
    }
  }
}
