package com.galrovo.ui.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrovo.R;
import com.galrovo.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Editor screen around the crop view. As a touch listener it applies one-finger drag, pinch zoom
 * and two-finger rotation through the image matrix.
 */
public class ImageEditorActivity extends AppCompatActivity implements View.OnTouchListener {

    // The image cropping control.
    CropImageView cropImageView;

    // The view (inflated from xml layout) for the action bar.
    private View actionBarView;

    // The transformation matrix for the cropped bitmap.
    private Matrix matrix = new Matrix();

    /**
     * Snapshot of matrix at the start of a gesture. Each move rebuilds from it, so deltas do not
     * accumulate.
     */
    private Matrix savedMatrix = new Matrix();

    // The constant used for determining which mode the user is touching the image.
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;

    // The current touch mode.
    private int mode = NONE;

    // Touch start point and the mid point between two fingers.
    private PointF startPoint = new PointF();
    private PointF midPoint = new PointF();

    // The initial spacing of the touch down event.
    private float oldDist = 1f;

    // The degrees measured by a two-finger rotation on the image.
    private float startRotation = 0f;
    /**
     * Last rotation measured during a two-finger move, in degrees.
     */
    private float angle = 0f;

    // The x and y values of the two pointers when the second finger went down.
    private float[] lastEvent = null;

    // Bottom toolbar  
    private RelativeLayout bottomBar;

    // Button to show the constrain aspect ratio selector.
    private TextView constrainButton;

    // The dialog allowing selection of a desired aspect ratio.
    AlertDialog constrainDialog = null;

    // Generic dialog.
    private AlertDialog dialog = null;

    @Override
    @SuppressLint("InflateParams")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_editor);

        // Inflate the custom action bar view.
        LayoutInflater inflater = LayoutInflater.from(this);
        this.actionBarView = inflater.inflate(R.layout.actionbar_image_editor, null);
        Toolbar toolbar = (Toolbar) findViewById(R.id.activity_image_editor_toolbar);
        setSupportActionBar(toolbar);
        toolbar.addView(actionBarView);

        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setTitle("");
            bar.setDisplayShowTitleEnabled(false);
        }

        this.bottomBar = (RelativeLayout) findViewById(R.id.bottomBar);
        this.constrainButton = (TextView) this.findViewById(R.id.actionConstrain);
        this.cropImageView = (CropImageView) this.findViewById(R.id.CropImageView);
        this.cropImageView.addOnLayoutChangeListener(new LayoutReadyListener(this));

        ((TextView) actionBarView.findViewById(R.id.actionCancel)).setOnClickListener(new CancelClickListener(this));
        ((TextView) actionBarView.findViewById(R.id.actionSave)).setOnClickListener(new SaveClickListener(this));
        this.constrainButton.setOnClickListener(new ConstrainClickListener(this));
    }

    /**
     * {@inheritDoc }
     */
    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * {@inheritDoc }
     */
    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * {@inheritDoc }
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * {@inheritDoc }
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (constrainDialog != null) {
            constrainDialog.dismiss();
        }

        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Create and show the aspect ratio selection dialog.
     */
    public void showConstrainDialog() {
        if (this.constrainDialog != null) {
            this.constrainDialog.dismiss();
        }

        this.constrainDialog = new AlertDialog.Builder(this, R.style.AppTheme_AlertDialog)
                .setItems(R.array.constrain_array, new AspectRatioListener(this))
                .setNegativeButton(android.R.string.no, new EditorDialogCancelListener(this))
                .show();
    }

    @Override
    public boolean onTouch(View v, MotionEvent rawEvent) {
        ImageView view = (ImageView) v;
        // ACTION_MASK strips the pointer index bits, so POINTER_DOWN and POINTER_UP match
        // whichever finger caused them.
        switch (rawEvent.getAction() & MotionEvent.ACTION_MASK) {
            // one finger down
            case MotionEvent.ACTION_DOWN:
                savedMatrix.set(matrix);
                startPoint.set(rawEvent.getX(), rawEvent.getY());
                mode = DRAG;
                lastEvent = null;
                break;
            // second finger down
            case MotionEvent.ACTION_POINTER_DOWN:
                // Zoom only starts when the fingers are more than 10 px apart. This keeps oldDist,
                // the divisor below, away from tiny values.
                oldDist = spacing(rawEvent);
                if (oldDist > 10f) {
                    savedMatrix.set(matrix);
                    midPoint(midPoint, rawEvent);
                    mode = ZOOM;
                }

                // Stores x0, x1, y0, y1. Only its non-null state is read later, as the two-finger
                // marker.
                lastEvent = new float[4];
                lastEvent[0] = rawEvent.getX(0);
                lastEvent[1] = rawEvent.getX(1);
                lastEvent[2] = rawEvent.getY(0);
                lastEvent[3] = rawEvent.getY(1);
                startRotation = getRotation(rawEvent);
                break;
            case MotionEvent.ACTION_UP:
            // Any finger lifting ends the gesture. The remaining finger does not drag until a
            // fresh ACTION_DOWN.
            case MotionEvent.ACTION_POINTER_UP:
                mode = NONE;
                lastEvent = null;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) // one finger drag
                {
                    // Example: starting at (100,100) and moving to (130,90) translates the saved
                    // matrix by (30,-10).
                    matrix.set(savedMatrix);
                    float dx = rawEvent.getX() - startPoint.x;
                    float dy = rawEvent.getY() - startPoint.y;
                    matrix.postTranslate(dx, dy);
                } else if (mode == ZOOM) // pinch zoom
                {
                    float newDist = spacing(rawEvent);
                    if (newDist > 10f) {
                        matrix.set(savedMatrix);
                        // Example: fingers 100 px apart at the start and 150 px now scale by 1.5
                        // around the starting midpoint.
                        float scale = newDist / oldDist;
                        matrix.postScale(scale, scale, midPoint.x, midPoint.y);
                    }
                    if (lastEvent != null && rawEvent.getPointerCount() == 2) {
                        angle = getRotation(rawEvent);
                        float rotation = angle - startRotation;
                        float[] values = new float[9];
                        matrix.getValues(values);
                        float tx = values[2];
                        float ty = values[5];
                        float sx = values[0];
                        // The pivot is the current translation plus half the view size scaled by
                        // values[0]. Example: width 800 with sx 2 gives xc 800. The division is
                        // integer, so width 801 also gives 400 before scaling.
                        float xc = (view.getWidth() / 2) * sx;
                        float yc = (view.getHeight() / 2) * sx;
                        matrix.postRotate(rotation, tx + xc, ty + yc);
                    }
                }
                break;
        }

        // The matrix is applied after every event, including actions not handled above.
        view.setImageMatrix(matrix);

        // Returning true consumes the event, so the later MOVE and UP events keep arriving here.
        return true;
    }

    /**
     * Determine the space between the first two fingers
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        // Needs at least two pointers. Example: offsets (3,4) give 5.
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Calculate the mid point of the first two fingers
     */
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        // Example: fingers at (0,0) and (200,100) give (100,50).
        point.set(x / 2, y / 2);
    }

    /**
     * Calculate the degree to be rotated by.
     *
     * @param event The touch event with two pointers.
     * @return Degrees
     */
    private float getRotation(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        // atan2 yields -180..180 degrees. Example: pointer 0 at (0,0) and pointer 1 at (10,10)
        // give -135.
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 to Pictures/<album>/<baseName>. The progress
     * dialog is passed on to ScanCompletedListener, except when writing fails, where it is closed
     * here and an error dialog is shown.
     */
    final void saveBitmap(String album, String baseName, Bitmap bitmap) {
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File file = new File(folder, album + File.separator + baseName);

        final ProgressDialog progress = new ProgressDialog(this);
        progress.setTitle(R.string.dialog_save);
        progress.setIndeterminate(true);
        progress.show();

        try {
            // The result of mkdirs is ignored. If the folder cannot be created, opening the stream
            // throws FileNotFoundException.
            file.getParentFile().mkdirs();
            FileOutputStream os = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
            os.close();
            // The scan starts only after compress has written the file, so the media scanner sees
            // the full image.
            MediaScannerConnection.scanFile(this, new String[]{file.toString()}, null, new ScanCompletedListener(this, file, progress, bitmap));
        } catch (IOException ex) {
            // Errors while dismissing are ignored.
            try {
                progress.dismiss();
            } catch (Exception ex2) {
            }
            dialog = ActivityHelper.showDialog(this, getString(R.string.error), getString(R.string.save_failed));
        }
    }
}
