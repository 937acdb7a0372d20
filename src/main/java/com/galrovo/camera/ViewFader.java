/*
 * Fades a view from 0.8 alpha to transparent over 300 ms, and FadeOutListener then hides it.
 */
package com.galrovo.camera;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.Animation;

public class ViewFader {
    public static void fadeOut(View view) {
        // Any View Animation attached to the view is stopped before the alpha animator starts.
        Animation animation = view.getAnimation();
        if(animation != null) {
            animation.cancel();
        }
        ObjectAnimator fadeAnimation = ObjectAnimator.ofFloat(view, "alpha", 0.8f, 0);
        fadeAnimation.setDuration(300L);
        fadeAnimation.addListener(new FadeOutListener(view, fadeAnimation));
        fadeAnimation.start();
    }
}
