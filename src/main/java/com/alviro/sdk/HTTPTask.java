/*
 * Performs one HTTP exchange for an HTTPRequest on a pool thread and posts its progress to an
 * optional Handler as Message.what codes. STARTED comes first, then COMPLETED with a Pair of task
 * and HTTPResponse, FAILED with a Pair of task and exception, or CANCELLED. run records its thread
 * so that cancel, called from another thread, can interrupt it. run checks the interrupt flag
 * between stages and turns a set flag into CANCELLED. The connection is disconnected and the
 * thread reference cleared in a finally block.
 */
package com.alviro.sdk;

import android.os.Handler;
import android.util.Pair;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class HTTPTask implements Runnable {

    public static final int CANCELLED = -2;
    public static final int FAILED = -1;
    public static final int STARTED = 1;
    public static final int COMPLETED = 2;

    private Thread thread;
    private Handler handler;
    private HTTPRequest request;

    public HTTPTask(HTTPRequest request, Handler handler) {
        Utils.assertTrue(request != null, "request cannot be null");
        this.request = request;
        this.handler = handler;
    }

    @Override
    public void run() {
        // Written under the lock that cancel also holds, so cancel sees the current thread or
        // null.
        synchronized(this) {
            this.thread = Thread.currentThread();
        }
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        HttpURLConnection connection = null;
        try {
            // Thread.interrupted both tests and clears the flag. A cancel that lands after the
            // thread was recorded therefore ends the task here, before any network work.
            if (Thread.interrupted()) throw new InterruptedException();

            if (handler != null) {
                handler.obtainMessage(STARTED, this).sendToTarget();
            }

            if (Thread.interrupted()) throw new InterruptedException();

            URL url = new URL(request.getUrl());
            connection = (HttpURLConnection) url.openConnection();

            if (Logger.isLoggable(4)) {
                Logger.i(this, String.format(Locale.US,
                            "Sending request %h.", this));
            }

            if (Logger.isLoggable(3)) {
                Logger.d(this, String.format(Locale.US,
                            "Request %h url: %s.", this, request.getUrl()));
                Logger.d(this, String.format(Locale.US,
                            "Request %h headers: %s.", this, request.getHeaders()));
                Logger.d(this, String.format(Locale.US,
                            "Request %h body: %s.", this, request.getBody()));
            }

            connection.setConnectTimeout(request.getTimeout());
            connection.setReadTimeout(request.getTimeout());
            connection.setRequestMethod(request.getMethod() != null ?
                    request.getMethod().toString() : null);
            // Output is enabled only when there is a body. The later getDoOutput check reuses this
            // flag to decide whether to write.
            connection.setDoOutput(request.getBody() != null);
            if (request.getHeaders() != null) {
                for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }

            if (Thread.interrupted()) throw new InterruptedException();

            connection.connect();

            if (Thread.interrupted()) throw new InterruptedException();

            if (connection.getDoOutput()) {
                // Only the writer is closed; that flushes it and the BufferedOutputStream beneath
                // and closes the connection's stream in turn. If getOutputStream throws, the
                // variable is still null and nothing is closed. The writer encodes with the
                // platform default charset.
                Closeable outputOutermostStream = null;
                try {
                    OutputStream outputStream = connection.getOutputStream();
                    outputStream = new BufferedOutputStream(outputStream);
                    OutputStreamWriter writer =
                        new OutputStreamWriter(outputStream);
                    outputOutermostStream = writer;
                    writer.write(request.getBody());
                } finally {
                    if (outputOutermostStream != null) {
                        outputOutermostStream.close();
                    }
                }
            }

            if (Thread.interrupted()) throw new InterruptedException();

            // getResponseCode returns -1 when the reply is not valid HTTP. In that case headers
            // and body stay null, but COMPLETED is still posted with code -1.
            int responseCode = connection.getResponseCode();
            Map<String, List<String>> responseHeaderFields = null;
            Object responseBody = null;
            if (responseCode != -1) {
                responseHeaderFields = connection.getHeaderFields();
                // Without a decoder the body is never read and stays null.
                if (request.getDecoder() != null) {
                    Closeable inputOutermostStream = null;
                    try {
                        InputStream inputStream = connection.getInputStream();
                        inputOutermostStream = inputStream;
                        responseBody = request.getDecoder().decode(url, responseCode,
                            responseHeaderFields, inputStream);
                    } catch (IOException exception) {
                        // An IOException while opening or decoding the body yields a null body
                        // rather than FAILED. getInputStream throws for HTTP error statuses, so
                        // for example a 404 arrives as COMPLETED with code 404 and no body. An
                        // IOException from close below still ends in FAILED.
                        responseBody = null;
                    } finally {
                        if (inputOutermostStream != null) {
                            inputOutermostStream.close();
                        }
                    }
                }
                if (Logger.isLoggable(4)) {
                    Logger.i(this, String.format(Locale.US,
                                "Received response for request %h.", this));
                }
                if (Logger.isLoggable(3)) {
                    Logger.d(this, String.format(Locale.US,
                                "Request %h response code: %d.", this, responseCode));
                    Logger.d(this, String.format(Locale.US,
                                "Request %h response header fields: %s.",
                                this, responseHeaderFields));
                }
            } else {
                if (Logger.isLoggable(6)) {
                    Logger.e(this, String.format(Locale.US,
                                "Received invalid response code for request %h.", this));
                }
            }

            // A cancel during reading still wins: the response is dropped and CANCELLED is posted
            // instead of COMPLETED.
            if (Thread.interrupted()) throw new InterruptedException();

            if (handler != null) {
                HTTPResponse response = new HTTPResponse(responseCode,
                        responseHeaderFields, responseBody);
                handler.obtainMessage(COMPLETED, new Pair<HTTPTask, HTTPResponse>(
                            this, response)).sendToTarget();
            }
        } catch (InterruptedException exception) {
            if (Logger.isLoggable(4)) {
                Logger.i(this, String.format(Locale.US,
                            "Request %h cancelled.", this));
            }
            if (handler != null) {
                handler.obtainMessage(CANCELLED, this).sendToTarget();
            }
        } catch (MalformedURLException exception) {
            // This catch must precede the IOException one because MalformedURLException is a
            // subclass of it. Both report FAILED with the exception; only the log text differs.
            if (Logger.isLoggable(6)) {
                Logger.e(this, String.format(Locale.US,
                            "Request %h failed. Url %s is invalid.",
                            this, request.getUrl()), exception);
            }
            if (handler != null) {
                handler.obtainMessage(FAILED, new Pair<HTTPTask, Exception>(
                            this, exception)).sendToTarget();
            }
        } catch (IOException exception) {
            if (Logger.isLoggable(6)) {
                Logger.e(this, String.format(Locale.US,
                            "Request %h failed.", this), exception);
            }
            if (handler != null) {
                handler.obtainMessage(FAILED, new Pair<HTTPTask, Exception>(
                            this, exception)).sendToTarget();
            }
        } catch (HTTPRequest.ResponseDecoder.Exception exception) {
            // Decoder failures propagate to here and are also reported as FAILED, carrying the
            // decoder's own exception.
            if (Logger.isLoggable(6)) {
                Logger.e(this, String.format(Locale.US,
                            "Decoding response from request %h failed.", this), exception);
            }
            if (handler != null) {
                handler.obtainMessage(FAILED, new Pair<HTTPTask, Exception>(
                            this, exception)).sendToTarget();
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }

            // Once the reference is cleared, a later cancel no longer reaches this pool thread.
            // The following interrupted() call then clears any interrupt that landed after the
            // last check, so the next task on this thread does not start out cancelled.
            synchronized(this) {
                this.thread = null;
            }

            // Clearing the interruption flag just in case.
            Thread.interrupted();
        }
    }

    /**
     * Synchronized with the writes in run. When run has not begun or has already finished, the
     * call does nothing.
     */
    public synchronized void cancel() {
        if (this.thread != null) {
            this.thread.interrupt();
        }
    }

    public HTTPRequest getRequest() {
        return request;
    }

    public Handler getHandler() {
        return handler;
    }

}
