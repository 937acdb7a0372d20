/*
 * Turns scale gestures into pinch-in or pinch-out calls on its controller, deciding by the
 * direction of the last scale step.
 */
package com.galrovo.camera;

import android.view.ScaleGestureDetector;

class PinchScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

    final PinchController controller;
    boolean pinchingIn = false;

    PinchScaleListener(PinchController controller) {
        this.controller = controller;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // A factor of 1 or less, meaning fingers closing or held still, counts as pinching in.
        if (detector.getScaleFactor() <= 1)
            pinchingIn = true;
        else
            pinchingIn = false;
        // Returning true makes the detector measure each later factor from this event, so only the
        // latest step's direction decides.
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        if (pinchingIn) {
            controller.pinchIn();
        } else {
            controller.pinchOut();
        }
    }

}
