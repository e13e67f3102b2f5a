/*
 * Runs Runnables later through a single static Handler. post wraps the action in message 1000 with
 * a 16 ms delay, and handleMessage runs it on the Handler's thread.
 */
package com.zenvitia.ui;

import android.os.Handler;
import android.os.Message;

/**
 * UI委托
 * <p>通过Handler延迟执行一段操作
 */
final class UiThreadPoster {

	private final static Handler handler;

	/*
	 * 事件处理 
	 */
	static {
		// The no-argument Handler binds to the looper of the thread that first loads this class.
		handler = new PosterHandler();
	}

	/**
	 * 发送一段操作到消息队列
	 */
	public static void post(Runnable action) {
		Message msg = Message.obtain();
		msg.what = 1000;
		msg.obj = action;

		// The 16 ms delay, about one frame, defers the action past the current frame.
		handler.sendMessageDelayed(msg, 16L);
	}

	private final static class PosterHandler extends Handler {
		
		private PosterHandler() {
		}
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Other message codes are ignored, and a null action is skipped.
			case 1000:
				if (msg.obj != null) {
					((Runnable) msg.obj).run();
				}
				break;
			}
		}
	}
}
