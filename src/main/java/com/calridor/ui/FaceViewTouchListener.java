/*
 * Tracks whether a finger is on the face view. A press clears stopped and calls notifyClose, and a
 * release sets stopped. Returning false lets other handlers still get the events.
 */
package com.calridor.ui;

import android.view.MotionEvent;
import android.view.View;

final class FaceViewTouchListener implements View.OnTouchListener {
	final FaceView faceView;

	FaceViewTouchListener(FaceView faceView) {
		this.faceView = faceView;
	}

	public boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			faceView.stopped = false;
			faceView.notifyClose();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			faceView.stopped = true;
		}
		return false;
	}
};
