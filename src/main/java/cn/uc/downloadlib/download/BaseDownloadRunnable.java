/*
 * Base for download work run on the shared DownloadExecutor. submitTask returns the executor's
 * Future, and cancel acts on mFuture, so cancel does nothing until mFuture is set; notifyStop
 * clears a flag that the running code can check.
 */
package cn.uc.downloadlib.download;

import android.util.Log;

import cn.uc.downloadlib.common.DownloadExecutor;
import cn.uc.downloadlib.common.Utility;

import java.net.HttpURLConnection;
import java.util.concurrent.Future;

public class BaseDownloadRunnable implements Runnable {
    protected HttpURLConnection mHttpConn;
    /**
     * Volatile so a false written by notifyStop on another thread is seen by the thread running
     * the task.
     */
    protected volatile boolean mIsRunning = true;

    public Future mFuture;

    @Override
    public void run() {

    }

    public void cancel() {
        if (mFuture != null && !mFuture.isDone()) {
            Log.d("Download_TAG ", "DownloadRunnable cancel ");
            // Passing true interrupts the worker thread if the task has already started.
            mFuture.cancel(true);
        }
    }

    public static Future submitTask(Runnable r) {
        return DownloadExecutor.getDefaultExecutor().submit(r);
    }

    public void notifyStop() {
        mIsRunning = false;
    }

    protected void resetHttpConn() {
        Utility.resetHttpConn(mHttpConn);
    }
}
