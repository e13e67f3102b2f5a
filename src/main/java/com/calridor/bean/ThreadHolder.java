/*
 * Pairs a worker Thread with an integer priority (default 1), both fixed by the constructor and
 * exposed only through getters.
 */
package com.calridor.bean;

public final class ThreadHolder
{
	private int priority = 1;
	private Thread worker = null;
	private int count = 0;

	public ThreadHolder(int priority, Thread worker)
	{
		this.priority = priority;
		this.worker = worker;
	}

	public final int getPriority()
	{
		return priority;
	}

	public final Thread getWorker()
	{
		return worker;
	}
}
