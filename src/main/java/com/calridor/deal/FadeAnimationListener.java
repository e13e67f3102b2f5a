/*
 * Ties a view's visibility to an animation's run. The view is made visible as the animation starts
 * and set to GONE when it ends, so afterwards it takes no layout space.
 */
package com.calridor.deal;

import android.view.View;
import android.view.animation.Animation;

final class FadeAnimationListener implements Animation.AnimationListener {
	final PictureViewerCommonActivity activity;
	final View view;

	
	FadeAnimationListener(PictureViewerCommonActivity p, View v) {
		activity = p;
		view = v;
	}

	@Override
	public final void onAnimationStart(Animation animation) {
		view.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {

	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		view.setVisibility(View.GONE);
	}
}
