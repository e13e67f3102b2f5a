/*
 * Handles the CountdownTimer's expiry on the handler's thread: when a listener is set it calls it
 * and clears running, then it stops the executor.
 */
package com.calridor.common;

import android.os.Handler;
import android.os.Message;

final class TimeoutHandler extends Handler
{

	final CountdownTimer owner;

	TimeoutHandler(CountdownTimer countdowntimer)
	{
		super();
		owner = countdowntimer;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		switch (msg.what)
		{
		case 1: // 倒计时结束
			if (owner.listener != null)
			{
				owner.listener.onTimeout();
				owner.running = false;
			}
			if ((owner.executor != null) && !owner.executor.isShutdown())
			{
				// Setting the executor to null makes the next start create a new pool.
				owner.executor.shutdownNow();
				owner.executor = null;
			}
			break;
		}
	}
}
