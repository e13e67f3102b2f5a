/*
 * Touch listener that applies two-finger pinch zoom to the gallery's selected ZoomImageView. It
 * skips views that still show the placeholder image, and does nothing while gallery.canScroll is
 * false. ACTION_DOWN records the view's scale and clears the reference distance. The first
 * two-finger move sets the finger distance, and later moves scale to startScale times the ratio of
 * the new distance to that one.
 */
package com.calridor.ui;

import android.view.MotionEvent;
import android.view.View;

import com.calridor.AppResources;

final class GalleryPinchZoomListener implements View.OnTouchListener {
	final MyGallery gallery;
	float startDistance;
	float startScale;

	GalleryPinchZoomListener(MyGallery gallery) {
		this.gallery = gallery;
	}

	@Override
	public boolean onTouch(android.view.View v, MotionEvent event) {
		View view = gallery.getSelectedView();
		if (view instanceof ZoomImageView) {
			gallery.currentView = (ZoomImageView) view;
			if (!gallery.isSameDrawable(gallery.currentView, AppResources.DrawableIcons.placeholderImage)
					&& gallery.canScroll) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					startDistance = 0;
					startScale = gallery.currentView.getCurrentScale();
				}
				// Pinch zoom
				if (event.getAction() == MotionEvent.ACTION_MOVE
						&& event.getPointerCount() == 2) {
					float scaleDistance = (float) Math.sqrt((event.getX(0) - event.getX(1))
							* (event.getX(0) - event.getX(1))
							+ (event.getY(0) - event.getY(1))
							* (event.getY(0) - event.getY(1)));
					// A zero distance marks that no reference has been taken since the last
					// ACTION_DOWN.
					if (startDistance == 0) {
						startDistance = scaleDistance;
					} else {
						// For example, fingers 200 px apart at the start and 300 px now, with
						// startScale 1, give a target scale of 1.5. The focus expressions reduce
						// to the first pointer's coordinates.
						float scale = scaleDistance / startDistance;
						gallery.currentView.scaleAround(scale * startScale,
								event.getX(0) - event.getX(1)
										+ event.getX(1),
								event.getY(0) - event.getY(1)
										+ event.getY(1));
					}
				}
			}
		}
		// The event is never consumed, so the gallery's own scrolling still sees it.
		return false;
	}

};
