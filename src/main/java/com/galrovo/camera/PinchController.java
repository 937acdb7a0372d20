/*
 * Switches the camera screen between full and square framing on pinch gestures by resizing spacer
 * views above and below the preview, and records where the square sits. PinchScaleListener calls
 * pinchIn or pinchOut when a gesture ends. getPinchData snapshots the state for a capture, and
 * cropToSquare applies the recorded offset to the decoded image.
 */
package com.galrovo.camera;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.support.v7.widget.Toolbar;
import android.view.ScaleGestureDetector;
import android.widget.RelativeLayout;

import com.galrovo.R;
import com.galrovo.ui.activity.ActivityHelper;
import com.galrovo.ui.activity.CameraActivity;

import debug.logging.FormatLogger;

public class PinchController {

    private boolean pinched = false;
    /**
     * This is the fraction of the excess length placed before the square. It is 0.5 (centered)
     * until a pinch computes a new value.
     */
    private float pinchOffset = 0.5f;

    private final GLSurfaceView glSurfaceView;
    private final RelativeLayout contentLayout;
    private final RelativeLayout topSpacer;
    private final RelativeLayout bottomSpacer;
    private final Toolbar toolbar;
    private final ScaleGestureDetector scaleDetector;

    public PinchController(CameraActivity activity) {
        this.glSurfaceView = activity.findViewById(R.id.activity_camera_gl_surface);
        this.contentLayout = activity.findViewById(R.id.layout);
        this.topSpacer = activity.findViewById(R.id.topRelativeLayoutSpacer);
        this.bottomSpacer = activity.findViewById(R.id.bottomRelativeLayoutSpacer);
        this.toolbar = activity.findViewById(R.id.activity_camera_toolbar);

        scaleDetector = new ScaleGestureDetector(activity.getApplicationContext(), new PinchScaleListener(this));
    }

    public ScaleGestureDetector getScaleDetector() {
        return scaleDetector;
    }

    public boolean isPinched() {
        return pinched;
    }

	public static Bitmap cropToSquare(Bitmap bMap, float coef, int rotation) {

        int width = bMap.getWidth();
        int height = bMap.getHeight();

        FormatLogger.log("rotation: %s\ncoef: %s", rotation, coef);

        // coef splits the long side's excess. A 3264x2448 bitmap with coef 0.375 gives delta 306
        // and keeps columns 306 to 2753. rotation is only logged.
        int delta = (int) (Math.abs(width - height) * coef);

        if (width < height) {

            return Bitmap.createBitmap(bMap, 0, delta, width, width);

        } else {

            return Bitmap.createBitmap(bMap, delta, 0, height, height);

        }
    }

    final void pinchIn() {
        // Repeated pinch-in gestures while already pinched do nothing.
        if (!pinched) {
            pinched = true;

            int contentLayoutHeight = contentLayout.getHeight();
            int contentLayoutWidth = contentLayout.getWidth();

            // This is half the amount by which the content is taller than it is wide.
            int margin = contentLayoutHeight / 2 - contentLayoutWidth / 2;

            // If the toolbar fits inside the top half-margin, the top spacer takes the rest;
            // otherwise the top spacer is 0 and the toolbar's overflow is taken from the bottom.
            // Both cases total height minus width minus toolbar. With content 1080x1920 and a
            // 168-pixel toolbar, margin is 420, top is 252, bottom is 420 and offset is 0.375.
            // With a 500-pixel toolbar, top is 0, bottom is 340 and offset is 0.
            boolean evenSpacer = margin > toolbar.getHeight();

            int topHeight = evenSpacer ? (margin - toolbar.getHeight()) : 0;
            int bottomHeight = evenSpacer ? (margin) : (margin - (toolbar.getHeight() - margin));

            FormatLogger.logInfo("height offset: %s\ntop: %s\nbottom%s", margin, topHeight, bottomHeight);

            pinchOffset = ((float) topHeight) / ((float) (topHeight + bottomHeight));

            // requestLayout applies the new heights.
            topSpacer.getLayoutParams().height = topHeight;
            topSpacer.requestLayout();

            bottomSpacer.getLayoutParams().height = bottomHeight;
            bottomSpacer.requestLayout();

            ActivityHelper.logEvent("Action_Pinch");
        }
    }

    final void pinchOut() {
        if (pinched) {
            pinched = false;

            // Zero heights restore full framing. pinchOffset keeps its last value, but
            // ImageSaveTask crops only when pinched is true.
            topSpacer.getLayoutParams().height = 0;
            topSpacer.requestLayout();

            bottomSpacer.getLayoutParams().height = 0;
            bottomSpacer.requestLayout();

            ActivityHelper.logEvent("Action_Unpinch");
        }
    }


    public PinchData getPinchData() {
        // A fresh object is made on each call, so later gestures do not change data already handed
        // to a save task.
        PinchData data = new PinchData();
        data.pinched = isPinched();
        data.offset = pinchOffset;
        return data;
    }
}
