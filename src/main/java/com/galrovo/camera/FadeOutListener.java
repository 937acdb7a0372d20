/*
 * Ties a view's visibility to a fade animation: the view is made visible when the fade starts, and
 * fully transparent and hidden when it ends.
 */
package com.galrovo.camera;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

final class FadeOutListener implements Animator.AnimatorListener {
    final View view;
	final ObjectAnimator animator; 

	FadeOutListener(View view, ObjectAnimator animator) {
		this.view = view;
		this.animator = animator;
	}

	@Override
	public void onAnimationStart(Animator paramAnimator) {
        this.view.setVisibility(View.VISIBLE);
    }

	@Override
	public void onAnimationEnd(Animator paramAnimator) {
		// Setting alpha and GONE explicitly leaves the view hidden even if the animation stopped
		// short of zero.
		this.view.setAlpha(0f);
        this.view.setVisibility(View.GONE);
        // Removing the listeners makes this one-shot listener fire only once for this animator.
        this.animator.removeAllListeners();
	}

	/**
	 * Cancel needs no work here because Animator calls onAnimationEnd after onAnimationCancel.
	 */
	@Override
	public void onAnimationCancel(Animator paramAnimator) {}

    @Override
    public void onAnimationRepeat(Animator paramAnimator) {}
}
