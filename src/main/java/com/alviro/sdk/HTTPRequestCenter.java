/*
 * Runs HTTPRequest objects on a small bounded thread pool and reports each one's lifecycle to an
 * optional Callback. performRequest wraps a request in an HTTPTask whose Handler points back here,
 * records it in two maps and submits it. The task then posts STARTED and a terminal COMPLETED,
 * FAILED or CANCELLED message, which handleMessage turns into callback calls, dropping the map
 * entries on the terminal ones. Pool overflow goes to rejectedExecution, which also drops the
 * entries.
 */
package com.alviro.sdk;

import android.os.Handler;
import android.os.Message;
import android.util.Pair;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

class HTTPRequestCenter implements RejectedExecutionHandler, Handler.Callback {

    /**
     * Receives events for one request: requestStarted may be followed by at most one of completed,
     * cancelled or failed. requestRejected is reported instead when the request never ran.
     */
    public interface Callback {
        public void requestStarted(HTTPRequest request);
        public void requestCompleted(HTTPRequest request, HTTPResponse response);
        public void requestCancelled(HTTPRequest request);
        public void requestFailed(HTTPRequest request, Exception exception);
        public void requestRejected(HTTPRequest request);
    }

    /**
     * With 8 processors the pool has 2 core and 4 maximum threads; with 1 processor it has 1 and
     * 2. Adding the 2 queue slots, 6 (or 4) requests can be in flight before execute rejects the
     * next.
     */
    private static final int CORE_POOL_SIZE =
        Math.min(2, Runtime.getRuntime().availableProcessors());
    private static final int MAX_POOL_SIZE =
        CORE_POOL_SIZE * 2;
    private static final int TIMEOUT =
        10; // seconds
    private static final int QUEUE_CAPACITY = 2;

    private ThreadPoolExecutor executor;
    private Map<HTTPTask, HTTPRequestCenter.Callback> tasksCallbacks;
    private Map<HTTPRequest, HTTPTask> requestsTasks;

    public HTTPRequestCenter() {
        if (Logger.isLoggable(4)) {
            Logger.i(this, "Starting.");
        }
        if (Logger.isLoggable(3)) {
            Logger.d(this, String.format(Locale.US,
                        "Config: corePoolSize: %d, maxPoolSize: %d, timeout: %d, queueCapacity: %d",
                        CORE_POOL_SIZE, MAX_POOL_SIZE, TIMEOUT, QUEUE_CAPACITY));
        }
        executor = new ThreadPoolExecutor(CORE_POOL_SIZE,
                MAX_POOL_SIZE, TIMEOUT, TimeUnit.SECONDS,
                new ArrayBlockingQueue<Runnable>(QUEUE_CAPACITY, true),
                Executors.defaultThreadFactory(),
                this);
        // Starts one core thread now, so the first request does not wait for a thread to be
        // created.
        executor.prestartCoreThread();
        tasksCallbacks = new HashMap<HTTPTask, HTTPRequestCenter.Callback>();
        requestsTasks = new HashMap<HTTPRequest, HTTPTask>();
    }

    public void performRequest(HTTPRequest request) {
        this.performRequest(request, null);
    }

    /**
     * A null request, or one still tracked from an earlier call, goes to requestRejected and is
     * never run. The same object can be submitted again once a terminal message has removed it.
     */
    public void performRequest(HTTPRequest request, Callback callback) {
        if (request == null || requestsTasks.containsKey(request)) {
            if (callback != null) {
                callback.requestRejected(request);
            }
        } else {
            // new Handler(this) binds to the calling thread's Looper, so that thread must have
            // one, and all callbacks for this request are delivered on it.
            HTTPTask task = new HTTPTask(request, new Handler(this));
            // Both maps are filled before execute because a rejection is handled inside execute
            // and looks the task up in them. Filling them afterwards would leave stale entries for
            // a rejected request.
            tasksCallbacks.put(task, callback);
            requestsTasks.put(request, task);
            executor.execute(task);
        }
    }

    /**
     * Only interrupts a task whose run has begun. A task still waiting in the queue has no thread
     * recorded yet, so the call does not affect it; unknown requests are ignored.
     */
    public void cancelRequest(HTTPRequest request) {
        HTTPTask task = requestsTasks.get(request);
        if (task != null) {
            task.cancel();
        }
    }

    @Override
    public void rejectedExecution(Runnable task, ThreadPoolExecutor executor) {
        // Runs on the thread that called execute. The cast holds because performRequest submits
        // only HTTPTask instances.
        HTTPTask httpTask = (HTTPTask) task;
        HTTPRequestCenter.Callback callback = tasksCallbacks.remove(httpTask);
        requestsTasks.remove(httpTask.getRequest());
        if (callback != null) {
            callback.requestRejected(httpTask.getRequest());
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        // STARTED leaves the entries in place because more messages for the task follow. The
        // terminal cases remove both entries before calling back, so a callback may resubmit the
        // same request.
        switch (message.what) {
            case HTTPTask.STARTED: {
                HTTPTask task = (HTTPTask) message.obj;
                HTTPRequestCenter.Callback callback = tasksCallbacks.get(task);
                if (callback != null) {
                    callback.requestStarted(task.getRequest());
                }
                break;
            }
            case HTTPTask.COMPLETED: {
                Pair<HTTPTask, HTTPResponse> result =
                    (Pair<HTTPTask, HTTPResponse>) message.obj;
                HTTPTask task = result.first;
                HTTPResponse response = result.second;
                HTTPRequestCenter.Callback callback = tasksCallbacks.remove(task);
                requestsTasks.remove(task.getRequest());
                if (callback != null) {
                    callback.requestCompleted(task.getRequest(), response);
                }
                break;
            }
            case HTTPTask.FAILED: {
                Pair<HTTPTask, Exception> result =
                    (Pair<HTTPTask, Exception>) message.obj;
                HTTPTask task = result.first;
                Exception exception = result.second;
                HTTPRequestCenter.Callback callback = tasksCallbacks.remove(task);
                requestsTasks.remove(task.getRequest());
                if (callback != null) {
                    callback.requestFailed(task.getRequest(), exception);
                }
                break;
            }
            case HTTPTask.CANCELLED: {
                HTTPTask task = (HTTPTask) message.obj;
                HTTPRequestCenter.Callback callback = tasksCallbacks.remove(task);
                requestsTasks.remove(task.getRequest());
                if (callback != null) {
                    callback.requestCancelled(task.getRequest());
                }
                break;
            }
            default:
                if (Logger.isLoggable(5)) {
                    Logger.w(this, String.format(
                                Locale.US, "Unknown message type %d.", message.what));
                }
        }
        return true;
    }
}
