/*
 * Queues HTTP request tasks ordered by ascending mode and sends them through one shared NetBasis
 * client from a background TaskThread. addTask inserts a task in order and starts a TaskThread
 * when none is running. The thread loops while hasPendingTasks finds work, and each pass calls
 * dispatchTasks to poll up to three tasks, add common parameters and issue POST or GET. Every
 * change to the queue and to the running flag goes through methods synchronized on the controller,
 * so a thread that finds the queue empty and stops is seen as stopped by the next addTask.
 */
package com.calridor.config;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.calridor.bean.RequestTask;
import com.calridor.common.DebugUtil;
import com.calridor.common.StringUtils;
import com.calridor.connection.NetBasis;

import java.util.HashMap;
import java.util.LinkedList;

public class NetworkController {

    private final String tag = "srz-NetworkController:";

    /**
     * Maximum number of tasks dispatchTasks polls from the queue per call.
     */
    private final int batchSize = 3;

    private LinkedList<RequestTask> taskQueue = null; // 任务队列
    private HashMap<Integer, Integer> retryCounts = null;
    private TaskThread monitorThread = null;
    private NetBasis httpClient;

    public NetworkController() {
        taskQueue = new LinkedList<RequestTask>();
        monitorThread = new TaskThread();
        httpClient = new NetBasis();

        // Both timeouts are applied through NetBasis's static setters when the controller is
        // built.
        NetBasis.setTimeout(com.calridor.common.AppConfig.shortTimeoutMs);
        NetBasis.setRetryTimeout(com.calridor.common.AppConfig.shortTimeoutMs);
    }

    public final synchronized boolean addTask(RequestTask task) {
        boolean queued = true;
        // Null tasks and tasks with mode 0 are logged and rejected with false, leaving the queue
        // and the thread untouched.
        if (task == null) {
            DebugUtil.logErrorWithTag(tag, "nb为空");
            assert task == null : "错误：nb为空";
            queued = false;
        } else
            // 优先级为0,则不执行
            if (task.getMode() == 0) {
                DebugUtil.printWithTag(tag, "错误：线程优先级不能为0");
                assert task.getMode() == 0 : "错误：线程优先级不能为0";
                queued = false;
            } else {
                // 尝试插入
                if (taskQueue.size() == 0) {
                    taskQueue.add(task);
                } else if (task.getMode() < taskQueue.getFirst().getMode()) {
                    taskQueue.addFirst(task);
                } else {
                    boolean inserted = false;
                    for (RequestTask tempTask : taskQueue) {

                        if (task.getMode() < tempTask.getMode()) {
                            // The list is changed inside the for-each loop only because the loop
                            // breaks at once, before the iterator is used again.
                            int indexToInsert = taskQueue.indexOf(tempTask);
                            taskQueue.add(indexToInsert, task);
                            inserted = true;
                            break;
                        }
                    }
                    if (!inserted)
                        taskQueue.addLast(task);
                }
                DebugUtil.printWithTag(tag, "优先级为:" + task.getMode());
                // running is set before start() under this lock, so a second addTask that arrives
                // before run() begins doesn't start another thread.
                if (!monitorThread.running) {
                    DebugUtil.printWithTag(tag, "监控线程没有运行，置为空后重新创建运行");
                    // A Thread that has finished can't be started again, so a fresh TaskThread is
                    // built each time.
                    monitorThread = null;
                    monitorThread = new TaskThread();
                    monitorThread.running = true;
                    monitorThread.start();
                }

            }

        return queued;
    }

    private synchronized void dispatchTasks() {
        DebugUtil.printWithTag(tag, "Task大小:" + taskQueue.size());
        // Polls up to three tasks; when fewer are queued, the extra iterations only log a null and
        // move on.
        for (int i = 0; i < batchSize; i++) {
            RequestTask task = taskQueue.poll();
            if (task != null) {
                RequestParams newParams;
                // getHttpMethod selects the method: 1 is POST, 2 is GET, anything else is logged and
                // dropped.
                int type = task.getHttpMethod();
                AsyncHttpResponseHandler handler = task.getHandler();
                RequestParams params = task.getParams();
                String url = task.getUrl();
                Context context = task.getContext();
                // The context is set on the shared client only when the task has one, so a task
                // without a context runs with the one the previous task left.
                if (context != null)
                    httpClient.setContext(context);
                // 141的请求不附加用户信息
                if (task.getRequestType() != 141) {
                    // For every type except 141, params are created if missing and always get
                    // phone and version. When params already exist, the caller's own RequestParams
                    // object is modified.
                    if (params == null) {
                        newParams = new RequestParams();
                    } else {
                        newParams = params;
                    }
                    if (com.calridor.common.AppConfig.userInfo != null) {
                        String uidstr = com.calridor.common.AppConfig.userInfo.getUserIdOrDefault();
                        String pcode = com.calridor.common.AppConfig.userInfo.getPasscode();
                        // uid and pcode are added only when the uid string is an integer and the
                        // passcode has at least six characters, e.g. "abc123" passes and "abc12"
                        // does not.
                        if (uidstr != null && StringUtils.isInteger(uidstr) && pcode != null
                                && pcode.length() > 5) {
                            DebugUtil
                                    .printWithTag(
                                            tag,
                                            "setIdentify: uid = "
                                                    + uidstr);
                            newParams.put("uid", uidstr);
                            newParams.put("pcode", pcode);
                        }
                    }

                    newParams.put("phone", "1");
                    newParams.put("version", AppConfig.version);
                    params = newParams;
                }

                // Type 141 tasks that came without params still have null here, so they take the
                // no-parameter branch.
                switch (type) {
                // The handler, URL and params are set on the one shared client just before each
                // call, so they must all be set again for every task.
                case 1: // post
                    if (params == null) {
                        DebugUtil.printWithTag(tag, "POST,无参数");
                        httpClient.setResponseHandler(handler);
                        httpClient.setUrl(url);
                        httpClient.post();

                    } else {
                        DebugUtil.printWithTag(tag, "POST,有参数:"
                                + params.toString());
                        httpClient.setResponseHandler(handler);
                        httpClient.setUrl(url);
                        httpClient.setParams(params);
                        httpClient.post();
                    }

                    break;
                case 2: // get
                    if (params == null) {
                        DebugUtil.printWithTag(tag, "GET,无参数");
                        httpClient.setResponseHandler(handler);
                        httpClient.setUrl(url);
                        httpClient.get();

                    } else {
                        DebugUtil.printWithTag(tag, "GET,有参数:"
                                + params.toString());
                        httpClient.setResponseHandler(handler);
                        httpClient.setParams(params);
                        httpClient.setUrl(url);
                        httpClient.get();
                    }
                    break;
                default:
                    DebugUtil
                            .logErrorWithTag(tag, "没有这个请求类型:" + type);
                    break;
                }
            } else {
                DebugUtil.logErrorWithTag(tag, "nb为空，忽略");
            }
        }
    }

    /**
     * Removes only the first queued task of this context with this request type, but cancels every
     * request for the context.
     */
    public final synchronized void cancelTask(Context context, int requestType) {
        RequestTask requestTemp = null;
        for (RequestTask requestTask : taskQueue) {
            // The context is matched by reference identity, not equals.
            if (requestTask.getRequestType() == requestType && requestTask.getContext() == context) {
                requestTemp = requestTask;
                break;
            }
        }
        if (requestTemp != null)
            taskQueue.remove(requestTemp);
        // Requests for the context are cancelled on the client even when no queued task matched.
        httpClient.cancelRequests(context);

    }

    private synchronized boolean hasPendingTasks(TaskThread thread) {
        // Clearing the flag inside the same lock that addTask uses means a task added after this
        // check always finds the thread stopped and starts a new one.
        if (taskQueue.size() == 0) {
            thread.running = false;
            return false;
        }
        return true;
    }

    public final void setTimeout(int timeout) {
        DebugUtil.printWithTag(tag, "设置超时时间:" + timeout);
        httpClient.setTimeout(timeout);
    }

    public final void resetClient() {
        DebugUtil.printWithTag(tag, "调用resetAsyncHttpClient");
        httpClient.resetClient();
    }

    /**
     * An inner class, so it drains the owning controller's queue through that controller's
     * synchronized methods.
     */
    final class TaskThread extends Thread {
        public boolean running = false;

        @Override
        public final void run() {
            // Thread.run only calls a Runnable target, and none is given here, so this call does
            // nothing.
            super.run();
            running = true;
            while (hasPendingTasks(this)) {
                DebugUtil.printWithTag(tag, "在TaskThread中，线程有:"
                        + taskQueue.size());
                dispatchTasks();

            }

            running = false;
            DebugUtil.printWithTag(tag, "监控线程运行完毕");

        }

    }

}
