/*
 * On a long press, logs under the face view's tag and starts a new RefreshThread. Returning false
 * leaves the press unconsumed.
 */
package com.calridor.ui;

import android.view.View;

import com.calridor.common.DebugUtil;

final class FaceViewLongClickListener implements View.OnLongClickListener {
	final FaceView faceView;

	FaceViewLongClickListener(FaceView faceView) {
		this.faceView = faceView;
	}

	public boolean onLongClick(View view) {
		DebugUtil.printWithTag(faceView.logTag, "onLongClick");
		faceView.new RefreshThread().start();
		return false;
	}
}
