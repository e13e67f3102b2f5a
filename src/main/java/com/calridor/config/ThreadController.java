/*
 * Runs queued ThreadHolder workers on a fixed pool of three threads, one batch at a time. submit
 * appends a holder in arrival order, with priority only checked against 0, and starts a TaskThread
 * when none is running. The TaskThread repeatedly calls runBatch, which polls up to three holders,
 * submits their workers to the executor and blocks until all of them finish before the next batch
 * starts. The queue and the thread's running flag are guarded by locking taskQueue, and runBatch
 * also holds the controller's own lock.
 */
package com.calridor.config;

import com.calridor.bean.ThreadHolder;
import com.calridor.common.DebugUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public final class ThreadController {
    private final int poolSize = 3;
    private ExecutorService executor = null;
    private LinkedList<ThreadHolder> taskQueue = null;
    private TaskThread monitorThread = null;

    public ThreadController() {
        if (executor == null)
            executor = Executors.newFixedThreadPool(poolSize);
        taskQueue = new LinkedList<ThreadHolder>();
        monitorThread = new TaskThread();
    }

    public final boolean submit(ThreadHolder holder) {
        boolean queued = true;
        // 优先级为0,则不执行
        if (holder.getPriority() == 0) {
            DebugUtil.logErrorWithTag("srz-ThreadController:", "线程优先级不能为0");
            queued = false;
        } else {
            synchronized (taskQueue) {
                taskQueue.add(holder);
                DebugUtil.printWithTag("srz-ThreadController:", "优先级为:"
                        + holder.getPriority());
                // The flag is read and set under the taskQueue lock, which TaskThread also holds
                // when it clears the flag on an empty queue. A holder added at the same time is
                // therefore either picked up by the running loop or starts a new thread.
                if (!monitorThread.running) {
                    DebugUtil.printWithTag("srz-ThreadController:", "监控线程没有运行，置为空后重新创建运行");
                    monitorThread = null;
                    monitorThread = new TaskThread();
                    monitorThread.running = true;
                    monitorThread.start();
                }
            }

        }

        return queued;
    }

    private synchronized void runBatch() {
        DebugUtil.printWithTag("srz-ThreadController:", "Task大小:" + taskQueue.size());
        ArrayList<Future> futures = new ArrayList<Future>();
        // Takes at most poolSize holders, so one batch never needs more threads than the pool has.
        for (int i = 0; i < poolSize; i++) {

            ThreadHolder holder;
            synchronized (taskQueue) {
                holder = taskQueue.poll();
            }

            if (holder != null) {
                Thread worker = holder.getWorker();
                if (worker != null) {
                    DebugUtil.printWithTag("srz-ThreadController:", "执行优先级为:"
                            + holder.getPriority() + "的线程");
                    // The Thread is handed over as a Runnable, so its run() executes on a pool
                    // thread and Thread.start is never called on it.
                    futures.add(executor.submit(worker));

                } else {
                    DebugUtil.logErrorWithTag("srz-ThreadController:",
                            "获取到的线程为空，忽略");
                }
            } else {
                DebugUtil.logErrorWithTag("srz-ThreadController:", "tb为空，忽略");
            }
        }
        Future f;
        // Waits on each future in order. If a worker throws, the ExecutionException is only
        // printed, and the remaining futures in the batch are still awaited, e.g. a failing second
        // worker doesn't skip the wait on the third.
        for (int i = 0; i < futures.size(); i++) {
            f = futures.get(i);
            if (f != null) {
                try {
                    DebugUtil.printWithTag("srz-ThreadController:", "等待线程执行完毕，当前还剩下"
                            + futures.size());
                    f.get();

                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
            } else {
                DebugUtil.printWithTag("srz-ThreadController:", "Future为空");
            }
        }
        futures.clear();
    }

    final class TaskThread extends Thread {
        public boolean running = false;

        @Override
        public final void run() {
            super.run();
            running = true;
            // The queue is checked under its lock, but runBatch runs outside it, so submit can add
            // holders while a batch is executing.
            while (true) {
                synchronized (taskQueue) {
                    if (taskQueue.size() == 0) {
                        running = false;
                        break;
                    }
                    DebugUtil.printWithTag("srz-ThreadController:", "在TaskThread中，线程有:"
                            + taskQueue.size());
                }
                runBatch();

            }

            DebugUtil.printWithTag("srz-ThreadController:", "监控线程运行完毕");

        }

    }
}
