/*
 * Camera screen that shows the live preview through an OpenGL renderer, takes pictures and shows
 * the newest saved image on the gallery button. onResume opens the camera controller, and onOpened
 * sets focus and, if the GL surface is already ready, the preview and picture sizes; otherwise it
 * flags them for later. onSurfaceReady and onPreviewStarted meet under a lock, and whichever comes
 * second binds the preview to the renderer and applies any deferred sizes. The shutter button and
 * the volume keys lead to takePic, which passes the JPEG rotation to PictureSavedCallback;
 * ImageSaver callbacks then refresh the thumbnail.
 */
package com.galrovo.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.logging.EventLogger;

import com.evmera.common.camera.CameraController;
import com.evmera.common.camera.CameraListener;
import com.camera.control.impl.SurfaceCameraController;
import com.camera.control.impl.TextureCameraController;
import com.galrovo.R;
import com.galrovo.camera.CameraSizeSelector;
import com.galrovo.camera.DebugLog;
import com.galrovo.camera.FileUtils;
import com.galrovo.camera.ImageSaver;
import com.galrovo.camera.PinchController;
import com.galrovo.camera.PinchData;
import com.galrovo.camera.SaveListener;
import com.galrovo.render.gl.CameraRenderer;
import com.galrovo.render.gl.PreviewCallbackRenderer;
import com.galrovo.render.gl.RendererListener;
import com.galrovo.render.gl.TextureRenderer;
import com.galrovo.ui.seekbar.VerticalSeekBar;

import java.io.File;
import java.util.Collections;
import java.util.List;

public class CameraActivity extends AppCompatActivity implements CameraListener, RendererListener, SaveListener {

    /**
     * Created on the activity's thread; showFocusRect and resetFocus remove hideFocusRectTask
     * before anything else, so at most one hide is pending.
     */
    private final Handler handler = new Handler();
    private final Runnable hideFocusRectTask = new ResetFocusRunnable(this);
    /**
     * Serialises the readiness checks in onSurfaceReady and onPreviewReady, so whichever runs
     * second sees the other's flag and performs the binding.
     */
    @SuppressWarnings("all")
    private final Object lock = new Object();
    CameraController cameraController;
    GestureDetector gestureDetector;
    GLSurfaceView glSurfaceView;
    ImageView focusRect;
    PinchController pinchController;
    /**
     * Device orientation in degrees, rounded to a multiple of 90 in takePic; volatile, so writes
     * from any thread are visible there.
     */
    volatile int displayRotation = 0;
    ImageButton autoFocusButton;
    /**
     * true while FOCUS_MODE_CONTINUOUS_PICTURE is set and false after FOCUS_MODE_AUTO; it decides
     * the auto-focus icon.
     */
    boolean autoFocusOn;
    View flashOverlay;
    private ImageButton takePicButton;
    private ImageButton contrastButton;
    private OrientationEventListener orientationListener;
    private SurfaceView surfaceView;
    private boolean surfaceReady;
    private boolean previewReady;
    private Toolbar toolbar;
    CameraRenderer renderer;
    private VerticalSeekBar contrastSeekBar;
    private VerticalSeekBar whiteBalanceSeekBar;
    private boolean contrastOn;
    private boolean whiteBalanceOn;
    /**
     * Set when onOpened ran before the GL surface was ready; bindPreviewCallback then applies the
     * preview and picture sizes and clears it.
     */
    private boolean needsPostPreviewCorrection;
    /**
     * Chosen preview size; setPictureSizeFor reads its aspect ratio, so it is assigned before that
     * call on both paths.
     */
    private Camera.Size previewSize;
    private int cameraId;
    private ImageButton whiteBalanceButton;

    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        // setup toolbar
        toolbar = (Toolbar) findViewById(R.id.activity_camera_toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            toolbar.setTitle("");
            View actionBarView = getLayoutInflater().inflate(R.layout.actionbar_camera, null);
            toolbar.addView(actionBarView);
        }

        // bind icons
        takePicButton = (ImageButton) findViewById(R.id.takePicButton);
        // Stays disabled until onOpened posts EnableTakePicRunnable, and is disabled again in
        // onPause.
        takePicButton.setEnabled(false);
        focusRect = (ImageView) findViewById(R.id.focusRect);
        contrastButton = (ImageButton) findViewById(R.id.contrastButton);
        contrastSeekBar = (VerticalSeekBar) findViewById(R.id.contrastSeekBar);
        // Sliders start at the midpoint 50: onContrastProgress gives 1.11 + 0.0108 * 50 = 1.65,
        // the same contrast the toggle applies when switched on.
        contrastSeekBar.setProgress(50);
        contrastSeekBar.setOnSeekBarChangeListener(new ContrastSeekListener(this));
        whiteBalanceButton = (ImageButton) findViewById(R.id.whiteBalanceButton);
        whiteBalanceSeekBar = (VerticalSeekBar) findViewById(R.id.whiteBalanceSeekBar);
        whiteBalanceSeekBar.setProgress(50);
        whiteBalanceSeekBar.setOnSeekBarChangeListener(new WhiteBalanceSeekListener(this));
        autoFocusButton = (ImageButton) findViewById(R.id.autoFocusButton);
        flashOverlay = findViewById(R.id.flash_overlay);

        // bind toolbar actions
        ImageButton lightButton;
        TextView lightText = (TextView) toolbar.findViewById(R.id.actionLightText);
        lightButton = (ImageButton) toolbar.findViewById(R.id.actionLight);
        FlashToggleListener listener = new FlashToggleListener(this, lightText);
        lightButton.setOnClickListener(listener);
        lightText.setOnClickListener(listener);
        TextView aboutButton = (TextView) toolbar.findViewById(R.id.about);
        aboutButton.setOnClickListener(new AboutClickListener(this));

        // touch helpers
        pinchController = new PinchController(this);
        gestureDetector = new GestureDetector(this, new TapToFocusGestureListener(this));
        // prepare surface for activity
        glSurfaceView = (GLSurfaceView) findViewById(R.id.activity_camera_gl_surface);
        glSurfaceView.setKeepScreenOn(true);
        // set OpenGL ES 2.0
        glSurfaceView.setEGLContextClientVersion(2);
        // Keeps the EGL context across onPause where the device allows it, so GL resources need
        // not be recreated on resume.
        glSurfaceView.setPreserveEGLContextOnPause(true);
        surfaceView = (SurfaceView) findViewById(R.id.activity_camera_surface_view);
        renderer = new TextureRenderer(this);
        glSurfaceView.setRenderer(renderer);
        // render camera frames only when they come
        glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        glSurfaceView.setOnTouchListener(new CameraTouchListener(this));
        // prepare device specific camera controller
        cameraController = new TextureCameraController(this, this);
        cameraController.setLoggingEnabled(false);
        // Enabled in onResume and disabled in onPause, so orientation updates arrive only while
        // the screen is in front.
        orientationListener = new OrientationListener(this, this,
                SensorManager.SENSOR_DELAY_NORMAL);
    }

    @SuppressWarnings("all")
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        final int action = event.getAction();
        boolean result = true;
        // Both volume keys capture on ACTION_DOWN only, yet return true on down and up alike, so
        // the event is consumed and never reaches the default volume handling; every other key
        // goes to super.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (action == KeyEvent.ACTION_DOWN) {
                    takePic(null);
                }
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (action == KeyEvent.ACTION_DOWN) {
                    takePic(null);
                }
                break;

            default:
                result = super.dispatchKeyEvent(event);
        }
        return result;
    }

    @SuppressLint("SwitchIntDef")
    @SuppressWarnings("StatementWithEmptyBody")
    private int getDisplayRotationDegrees() {
        // Get the current display rotation
        int degrees;
        // Maps the display's Surface rotation constant to degrees; any other value counts as 0.
        switch (getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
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
        return degrees;
    }

    @Override
    protected void onPause() {
        EventLogger.debug("onPause()");
        // The camera is released first and the shutter disabled; surfaceReady and the
        // deferred-size flag are cleared so the next resume decides again once the surface reports
        // ready.
        cameraController.release();
        setTakePicEnabled(false);
        glSurfaceView.onPause();
        surfaceReady = false;
        needsPostPreviewCorrection = false;
        orientationListener.disable();
        // Matches addListener in onResume, so save callbacks reach this activity only while it is
        // resumed.
        ImageSaver.removeListener(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventLogger.debug("onResume()");
        orientationListener.enable();
        glSurfaceView.onResume();
        // The controller reports back through onOpened and onPreviewStarted, which set the
        // parameters and bind the preview.
        cameraController.open();
        ImageSaver.addListener(this);
        // Picks up pictures saved while the activity was paused.
        refreshThumbnail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // close pairs with construction in onCreate, while open and release pair with onResume and
        // onPause.
        cameraController.close();
    }

    /**
     * Enables or disables take picture button.
     *
     * @param enabled <code>true</code> to enable button,
     *                <code>false</code> - otherwise
     */
    public void setTakePicEnabled(boolean enabled) {
        if (enabled) {
            takePicButton.setEnabled(true);
        } else {
            takePicButton.setEnabled(false);
        }
    }

    @Override
    public void onSurfaceReady() {
        // Surface and preview can become ready in either order. If the preview is already running,
        // this call binds it; otherwise onPreviewReady will.
        synchronized (lock) {
            EventLogger.debug("onSurfaceReady(), preview running: %s", previewReady);
            if (previewReady) {
                bindPreviewCallback();
            }
            surfaceReady = true;
        }
    }

    /**
     * Mirror of onSurfaceReady, reached through onPreviewStarted.
     */
    private void onPreviewReady() {
        synchronized (lock) {
            EventLogger.debug("onPreviewReady(): surface ready = %s", surfaceReady);
            if (surfaceReady) {
                bindPreviewCallback();
            }
            previewReady = true;
        }
    }

    @Override
    public void onFrameAvailable() {
        glSurfaceView.requestRender();
    }

    private void bindPreviewCallback() {
        // Two pairings are handled: a texture controller gets the renderer's texture as its
        // preview target, and a surface controller gets the surface view plus a frame callback.
        // Any other pairing binds nothing.
        if (cameraController instanceof TextureCameraController
                && renderer instanceof TextureRenderer) {
            final TextureCameraController cameraController = (TextureCameraController) this.cameraController;
            final TextureRenderer renderer = (TextureRenderer) this.renderer;
            cameraController.setPreviewTexture(renderer.getPreviewTexture());
        } else if (cameraController instanceof SurfaceCameraController
                && renderer instanceof PreviewCallbackRenderer) {
            registerFallbackPreviewCallback();
        }
        // Runs after binding on every path, so sizes deferred by applyPreCameraParameters are
        // applied once the surface is ready.
        applyPostCameraPreviewSize();
    }

    private void registerFallbackPreviewCallback() {
        EventLogger.debug("registerFallbackPreviewCallback()");
        // fallback camera manager
        final SurfaceCameraController controller = (SurfaceCameraController) this.cameraController;
        // The preview goes to the plain SurfaceView's holder, while the renderer receives each
        // frame through the preview callback.
        controller.setPreviewDisplay(surfaceView.getHolder());
        controller.setPreviewCallback((Camera.PreviewCallback) renderer);
    }

    /**
     * Applies the preview size when it could not be set before the surface was ready.
     */
    private void applyPostCameraPreviewSize() {
        // Only runs when applyPreCameraParameters found the surface not ready; the calculation
        // mirrors that method, with getParameters and setParameters around it.
        if (needsPostPreviewCorrection) {
            EventLogger.debug("preview size post-cam correction");
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            int degrees = getDisplayRotationDegrees();
            int result;
            // Example: a front camera with orientation 270 at display rotation 0 gives (270 + 0) %
            // 360 = 270, then (360 - 270) % 360 = 90. A back camera with orientation 90 at
            // rotation 90 gives (90 - 90 + 360) % 360 = 0.
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                result = (info.orientation + degrees) % 360;
                result = (360 - result) % 360;  // compensate the mirror
            } else {  // back-facing
                result = (info.orientation - degrees + 360) % 360;
            }
            // true when the result is 0 or 180, that is when the sensor and display axes line up:
            // false for the first example above (90), true for the second (0).
            boolean swapRatio = result % 180 == 0;
            final Camera.Parameters params = cameraController.getParameters();
            if (params != null) {
                final List<Camera.Size> allSizes = params.getSupportedPreviewSizes();
                // The GL surface height is read here only after the surface reported ready.
                previewSize = CameraSizeSelector.selectOptimalSize(this,
                        allSizes, 0.75f, glSurfaceView.getHeight());
                EventLogger.debug("Post set preview size: %sx%s", previewSize.width, previewSize.height);
                params.setPreviewSize(previewSize.width, previewSize.height);
                renderer.configurePreview(previewSize.width, previewSize.height,
                        0, getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT,
                        swapRatio);
                setPictureSizeFor(params);
                // A rejected parameter set is only logged; the flag is still cleared below, so
                // this path makes no second attempt.
                try {
                    cameraController.setParameters(params);
                } catch (RuntimeException e) {
                    EventLogger.info("Post-set fail");
                }
            } else {
                EventLogger.info("Post-set fail");
            }
            needsPostPreviewCorrection = false;
        }
    }

    @Override
    public void onError(int code, Object extra) {
        // Only logs and informs the user; the camera is not reopened here.
        EventLogger.error("Camera error: %s", code);
        Toast.makeText(this, "Camera error. Restarting device should help", Toast.LENGTH_SHORT).show();
    }

    /**
     * Notifies the user that the device has no flash.
     */
    final void showNoFlashToast() {
        ActivityHelper.showDialog(this, "No Flash", "Sorry, device is not flash supported.");
    }

    public void goToGallery(View view) {
        EventLogger.info("goToGallery()");
        startActivity(new Intent(this, GalleryActivity.class));
        ActivityHelper.logEvent("Action_Gallery");
    }

    @Override
    public void onOpened(int cameraId) {
        // Stored before applyPreCameraParameters, which looks up the CameraInfo for this id.
        this.cameraId = cameraId;
        final Camera.Parameters params = cameraController.getParameters();
        // With no parameters available, sizes and focus stay unset, but the shutter is still
        // enabled below.
        if (params != null) {
            applyPreCameraParameters(params);
            cameraController.setParameters(params);
        }
        // The button must be changed on the UI thread, so enabling goes through runOnUiThread.
        runOnUiThread(new EnableTakePicRunnable(this));
    }

    @Override
    public void onReleased(int cameraId) {
        // Do nothing
    }

    @Override
    public void onPreviewStarted(int cameraId) {
        onPreviewReady();
    }

    @Override
    public void onPreviewStopped(int cameraId) {
        // Cleared so a later onSurfaceReady does not bind a stopped preview; the next
        // onPreviewStarted sets it again.
        previewReady = false;
    }

    private void applyPreCameraParameters(Camera.Parameters params) {
        EventLogger.info("manageCameraParameters(Camera.Parameters)");
        // When the surface is ready, the sizes are set now and reach the camera through the
        // setParameters call in onOpened; otherwise needsPostPreviewCorrection defers them to
        // bindPreviewCallback.
        if (surfaceReady) {
            EventLogger.debug("preview size pre-cam correction");
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            int degrees = getDisplayRotationDegrees();
            int result;
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                result = (info.orientation + degrees) % 360;
                result = (360 - result) % 360;  // compensate the mirror
            } else {  // back-facing
                result = (info.orientation - degrees + 360) % 360;
            }
            boolean swapRatio = result % 180 == 0;
            // select preview size and fix ratio
            final List<Camera.Size> allSizes = params.getSupportedPreviewSizes();
            previewSize = CameraSizeSelector.selectOptimalSize(this,
                    allSizes, 0.75f, glSurfaceView.getHeight());
            EventLogger.debug("Pre set preview size: %sx%s", previewSize.width, previewSize.height);
            params.setPreviewSize(previewSize.width, previewSize.height);
            renderer.configurePreview(previewSize.width, previewSize.height,
                    0, getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT,
                    swapRatio);
            setPictureSizeFor(params);
        } else {   // surface isn't ready yet
            EventLogger.info("Pre-set fail");
            needsPostPreviewCorrection = true;
        }

        // focus modes
        final List<String> focusList = params.getSupportedFocusModes();
        // Continuous-picture focus is preferred and auto is the fallback; if neither is supported,
        // the mode is left alone and autoFocusOn keeps its previous value.
        if (focusList.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            autoFocusOn = true;
        } else if (focusList.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            autoFocusOn = false;
        }
        // update auto focus button icon
        runOnUiThread(new AutoFocusIconRunnable(this));

    }

    private void setPictureSizeFor(Camera.Parameters params) {
        // correct capture size, based on preview ratio
        final List<Camera.Size> supportedPictures = params.getSupportedPictureSizes();
        // The comparator decides the order, and the first entry seeds the best size, so the list
        // must be non-empty; that entry is kept unless a smaller qualifying size appears.
        Collections.sort(supportedPictures, new PictureSizeComparator(this));
        final float previewRatio = previewSize.width / (float) previewSize.height;
        EventLogger.debug("Preview aspect: %s", previewRatio);
        int bestW = supportedPictures.get(0).width;
        int bestH = supportedPictures.get(0).height;
        for (Camera.Size size : supportedPictures) {
            // A size qualifies when it is at least 2048x1536, smaller in area than the current
            // best, and its width lies within 10% of height times the preview ratio. With a
            // 1280x960 preview (ratio 1.333), 2592x1944 fits (range 2333 to 2851), while 3264x1836
            // fails (range 2203 to 2693).
            if (size.width >= 2048 && size.height >= 1536
                    && size.width * size.height < bestW * bestH
                    && size.width <= 1.1f * size.height * previewRatio
                    && size.width >= 0.9f * size.height * previewRatio) {
                bestW = size.width;
                bestH = size.height;
            }
        }
        DebugLog.logInfo("Supported: " + bestW + "x" + bestH);
        EventLogger.debug("Set picture size: %sx%s", bestW, bestH);
        params.setPictureSize(bestW, bestH);
    }

    /**
     * Main "take picture" button listener.
     *
     * @param view clicked button icon
     */
    public void takePic(View view) {
        DebugLog.reset();
        EventLogger.info("takePic");
        DebugLog.logStep("takePic");
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        // round the device orientation to the nearest multiple of 90
        int rotation = (displayRotation + 45) / 90 * 90;
        int result;
        // Example: a back camera with orientation 90 at rotation 90 gives (90 + 90) % 360 = 180; a
        // front camera with orientation 270 at rotation 90 gives (270 - 90 + 360) % 360 = 180.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation - rotation + 360) % 360;
        } else {
            result = (info.orientation + rotation) % 360;
        }
        // Timestamp, rotation and pinch data are captured at the moment of the shutter press and
        // passed to PictureSavedCallback.
        final long saveDateMillis = System.currentTimeMillis();
        final PinchData pinchData = pinchController.getPinchData();
        final int fileResult = result;
        // Only the first and last callback slots are filled: ShutterListener and
        // PictureSavedCallback.
        cameraController.takePicture(new ShutterListener(this), null, null,
                new PictureSavedCallback(this, saveDateMillis, fileResult, pinchData));
        ActivityHelper.logEvent("Action_Capture");
    }

    @Override
    protected void onStop() {
        super.onStop();
        DebugLog.reset();
    }

    private void showThumbnail(Bitmap thumbnail) {
        // Posted through runOnUiThread so the image is set on the UI thread, whichever thread
        // delivered the bitmap.
        runOnUiThread(new SetPreviewBitmapRunnable(this, thumbnail));
    }

    private void refreshThumbnail() {
        refreshThumbnailFile(null);
    }

    /**
     * Does nothing while ImageSaver still has queued images; onSaveComplete and onSaveFailed call
     * it again. With null, it looks in the Galrovo folder under public Pictures, and if that folder
     * is missing the button shows the camera icon. preferredFile is used as the directory to
     * search.
     */
    private void refreshThumbnailFile(File preferredFile) {
        if (ImageSaver.getInstance().getQueueSize() <= 0) {
            ImageButton pictureButton = (ImageButton) findViewById(R.id.pictureButton);
            File defaultDir;
            if (preferredFile == null) {
                defaultDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                defaultDir = new File(defaultDir.getPath() + File.separator + "Galrovo");
                if (!defaultDir.exists() || !defaultDir.isDirectory()) {
                    EventLogger.info("refreshThumbnail: dir not available - set icon");
                    runOnUiThread(new SetCameraIconRunnable(this, pictureButton));
                    return;
                }
            } else {
                defaultDir = preferredFile;
            }
            File file = FileUtils.findLatestFile(defaultDir.getAbsolutePath());
            if (file == null) {
                EventLogger.info("refreshThumbnail: null output file - set icon");
                runOnUiThread(new ResetCameraIconRunnable(this, pictureButton));
            } else {
                EventLogger.debug("refreshThumbnail: %s", file.getAbsolutePath());
                // create bitmap
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The first pass reads only the image bounds into options, without allocating
                // pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                //noinspection PointlessArithmeticExpression
                options.inSampleSize = (int) (options.outWidth / (80 * 1.5f));
                options.inJustDecodeBounds = false;
                Bitmap rescaledBitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                runOnUiThread(new SetButtonBitmapRunnable(this, pictureButton, rescaledBitmap));
            }
        }
    }

    public void toggleContrastMode(View view) {
        contrastOn = !contrastOn;
        // reset value on every button click!!!
        contrastButton.setImageResource(contrastOn ? R.drawable.ic_contrast_on : R.drawable.ic_contrast_trans);
        // The slider is reset to 50 on every toggle; applyContrast then sets 1.65 when on,
        // matching that position, and 1.11, the slider's value at zero, when off.
        contrastSeekBar.setProgress(50);
        contrastSeekBar.setVisibility(contrastOn ? View.VISIBLE : View.GONE);
        applyContrast();
        if (contrastOn) {
            ActivityHelper.logEvent("Action_ContrastOn");
        } else {
            ActivityHelper.logEvent("Action_ContrastOff");
        }
    }

    public void toggleWhiteBalanceMode(View view) {
        whiteBalanceOn = !whiteBalanceOn;
        whiteBalanceButton.setImageResource(whiteBalanceOn ? R.drawable.ic_whitebalance_on : R.drawable.ic_whitebalance_off);
        whiteBalanceSeekBar.setProgress(50);
        whiteBalanceSeekBar.setVisibility(whiteBalanceOn ? View.VISIBLE : View.GONE);
        // applyWhiteBalance sets 5000 whether the mode is on or off, the same value the slider
        // gives at 50.
        applyWhiteBalance();
        if (whiteBalanceOn) {
            ActivityHelper.logEvent("Action_TemperatureOn");
        } else {
            ActivityHelper.logEvent("Action_TemperatureOff");
        }
    }

    public void toggleAutoFocusMode(View view) {
        // Cancels the pending focus-rect hide and any running autofocus before the mode switches.
        resetFocus();
        // toggle me
        final Camera.Parameters params = cameraController.getParameters();
        if (params != null) {
            // Each direction switches only if the target mode is supported; otherwise autoFocusOn
            // and the icon stay as they were.
            if (!autoFocusOn) {
                final List<String> focusModes = params.getSupportedFocusModes();
                if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                    params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                    cameraController.setParameters(params);
                    cameraController.cancelAutoFocus();
                    autoFocusOn = true;
                }
            } else {
                final List<String> focusModes = params.getSupportedFocusModes();
                if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                    params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                    cameraController.setParameters(params);
                    autoFocusOn = false;
                }
            }
            autoFocusButton.setImageResource(autoFocusOn ? R.drawable.ic_auto_focus_on : R.drawable.ic_auto_focus_off);
            if (autoFocusOn) {
                ActivityHelper.logEvent("Action_ContinuousAutoFocusOn");
            } else {
                ActivityHelper.logEvent("Action_ContinuousAutoFocusOff");
            }
        }
    }

    private void applyContrast() {
        final float contrast = contrastOn ? 1.65f : 1.11f;
        setContrast(contrast);
    }

    private void applyWhiteBalance() {
        final float whiteBalance = 5000;
        setWhiteBalance(whiteBalance);
    }

    final void onContrastProgress(int progress) {
        // Progress 0 gives 1.11, 50 gives 1.65, and 100 gives 2.19.
        float contrast = 1.11f + (0.0108f * progress);
        setContrast(contrast);
    }

    private void setContrast(float contrast) {
        renderer.setContrast(contrast);
    }

    final void onWhiteBalanceProgress(int progress) {
        // Each progress step adds 20: 0 gives 4000 and 50 gives 5000, the value the toggle
        // applies.
        final float whiteBalance = 4000f + (20f * progress);
        setWhiteBalance(whiteBalance);
    }

    private void setWhiteBalance(float whiteBalance) {
        renderer.setWhiteBalance(whiteBalance);
    }

    /**
     * Remove running task, cancel autofocus
     */
    final void resetFocus() {
        // Dropping the delayed hide before hiding at once leaves no task behind to run later.
        handler.removeCallbacks(hideFocusRectTask);
        cameraController.cancelAutoFocus();
        runOnUiThread(new HideFocusRectRunnable(this));
    }

    /**
     * Shows the focus rect and schedules the task that hides it again.
     *
     * @param focusSuccess <code>true</code> if focus was successful,
     *                     <code>false</code> - otherwise
     */
    void showFocusRect(boolean focusSuccess) {
        // remove any pending updates
        handler.removeCallbacks(hideFocusRectTask);
        runOnUiThread(new ShowFocusRectRunnable(this, focusSuccess));
        // rect will be hidden after some time
        handler.postDelayed(hideFocusRectTask, 2500L);
    }

    @Override
    public void onThumbnailReady(Bitmap thumb) {
        showThumbnail(thumb);
    }

    @Override
    public void onSaveComplete() {
        refreshThumbnail();
    }

    @Override
    public void onSaveFailed() {
        refreshThumbnail();
        // The thumbnail is still refreshed from what is on disk, and the failure toast is posted
        // to the UI thread.
        runOnUiThread(new ShowSaveFailedToastRunnable(this));
    }
}
