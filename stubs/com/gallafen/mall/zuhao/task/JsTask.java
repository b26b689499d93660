// Stand-in for the rental login's script engine task (runs a login script package, such as
// "...-wx-qr-login-1.0.0.zip", in an on-device JS automation engine). No such engine is served, so a
// task starts, finds the package, and fails with "script engine not available"; a missing package
// fails with "script not found"; cancel() before the end reports cancelled instead.
package com.gallafen.mall.zuhao.task;

import android.os.Bundle;

import java.io.File;

public class JsTask implements ITask {

    public Bundle mBundle;
    private final String url;
    private TaskListener listener;
    private volatile boolean started;
    private volatile boolean running;
    private volatile boolean cancelled;
    private volatile boolean done;

    public JsTask(String url) {
        this.url = url;
    }

    public void setBundle(Bundle bundle) {
        mBundle = bundle;
    }

    public void setOnTaskListener(TaskListener listener) {
        this.listener = listener;
    }

    @Override
    public String name() {
        return url;
    }

    @Override
    public synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        running = true;
        Thread thread = new Thread(this::run, "js-task");
        thread.start();
    }

    private void run() {
        if (listener != null) {
            listener.onTaskStarted(this);
        }
        boolean local = url != null && !url.contains("://");
        Exception error = local && !new File(url).isFile()
                ? new IllegalStateException("script not found: " + url)
                : new IllegalStateException("script engine not available");
        finish(error);
    }

    private synchronized void finish(Exception error) {
        if (done) {
            return;
        }
        done = true;
        running = false;
        if (listener != null) {
            if (cancelled) {
                listener.onTaskCancelled(this);
            } else {
                listener.onTaskFailed(this, error);
            }
        }
    }

    @Override
    public synchronized void cancel() {
        if (done) {
            return;
        }
        cancelled = true;
        if (!started) {
            return;
        }
        finish(null);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public boolean isDone() {
        return done;
    }

    @Override
    public boolean isStarted() {
        return started;
    }
}
