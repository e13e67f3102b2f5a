/*
 * Calls a listener's onTimeout after 8000 ms, or sooner if reset is called. start refills
 * remainingMillis and runs a CountdownTask that subtracts 100 after each 100 ms sleep, so 8000
 * takes about 80 ticks; at zero the task sends message 1 to TimeoutHandler, which calls onTimeout
 * on the handler's thread.
 */
package com.calridor.common;

import android.os.Handler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class CountdownTimer
{

	public interface TimeoutListener
	{
		public abstract void onStart();

		public abstract void onTimeout();
	}

	private final class CountdownTask implements Runnable
	{
		@Override
		public final void run()
		{
			while (remainingMillis > 0L)
			{
				try
				{
					Thread.sleep(100L);
					synchronized (CountdownTimer.this) { remainingMillis -= tickStep; }
				}
				catch (InterruptedException e)
				{
				}
			}
			handler.sendEmptyMessage(expiredMessageId);
		}
	}
	TimeoutListener listener;
	private volatile long remainingMillis;
	private final int tickStep;
	boolean running;
	ExecutorService executor;
	private final int expiredMessageId;
	private Handler handler;

	private long timeoutMillis;

	public CountdownTimer()
	{
		tickStep = 100;
		running = false;
		expiredMessageId = 1;
		// A Handler built with no arguments binds to the Looper of the constructing thread, so the
		// timer must be created on a thread that has one.
		handler = new TimeoutHandler(this);
		timeoutMillis = 8000L;
		executor = Executors.newCachedThreadPool();
	}

	/**
	 * 启动
	 */
	public final void start()
	{
		if (listener != null)
		{
			synchronized (this) { remainingMillis = timeoutMillis; }
			if (running)
			{
				return;
			}
			running = true;
			listener.onStart();
			if ((executor == null) || executor.isShutdown())
			{
				executor = Executors.newCachedThreadPool();
			}
			executor.execute(new CountdownTask());
		}
	}

	public final void reset()
	{
		if (listener != null)
		{
			// Setting zero ends the task's loop after its current sleep, and onTimeout still
			// fires.
			synchronized (this) { remainingMillis = 0L; }
		}
	}

	public final boolean isRunning()
	{
		return running;
	}

	public final void setListener(TimeoutListener listener)
	{
		this.listener = listener;
	}
}
