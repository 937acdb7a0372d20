/*
 * Receives the captured image bytes, logs how long the capture took in one of four time buckets,
 * and hands the bytes to ImageSaver. Along with them go the orientation and pinch data recorded
 * when the shot started, and the activity's renderer.
 */
package com.galrovo.ui.activity;

import android.content.Context;
import android.hardware.Camera;

import com.flurry.android.FlurryAgent;
import com.galrovo.camera.ImageSaver;
import com.galrovo.camera.PinchData;

/**
 * Picture callback via sensor.
 *
 */
class PictureSavedCallback implements Camera.PictureCallback {
    final CameraActivity activity;
    private final Context context;
    final long startTime;
    final int orientation;
    final PinchData photoInfo;

    PictureSavedCallback(CameraActivity activity, long startTime, int orientation, PinchData photoInfo) {
        this.activity = activity;
        this.startTime = startTime;
        this.orientation = orientation;
        this.photoInfo = photoInfo;
        // The application context is kept for saving, so the save does not hold on to the
        // activity's own context.
        this.context    = activity.getApplicationContext();
    }

    @Override
    public void onPictureTaken(byte[] bytes, Camera camera) {

        long endTS = System.currentTimeMillis();
        long timeDelta = (endTS - startTime);

        // The first bucket needs a positive delta, so a zero or negative delta falls into the 500
        // bucket; e.g. 750 ms logs "PictureCallback 1000".
        if(timeDelta > 0 && timeDelta <= 200){
            FlurryAgent.logEvent("PictureCallback 200");
        }else if(timeDelta <= 500){
            FlurryAgent.logEvent("PictureCallback 500");
        }else if(timeDelta <= 1000){
            FlurryAgent.logEvent("PictureCallback 1000");
        }else{
            FlurryAgent.logEvent("PictureCallback over 1000");
        }

        ImageSaver.getInstance().save(context, bytes, orientation, activity.renderer, photoInfo);
    }
}
