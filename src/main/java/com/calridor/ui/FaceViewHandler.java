/*
 * Handler that passes every message it receives to the owning FaceView's notifyClose, on the
 * thread whose looper the handler was created on.
 */
package com.calridor.ui;

import android.os.Handler;
import android.os.Message;

final class FaceViewHandler extends Handler {
	final FaceView faceView;

	FaceViewHandler(FaceView faceView) {
		this.faceView = faceView;
	}

	/**
	 * Every message, whatever its code, triggers notifyClose.
	 */
	@Override
	public void handleMessage(Message message) {
		super.handleMessage(message);
		faceView.notifyClose();
	};
}
