/*
 * Defines a download task whose lifecycle requests are posted as messages to a DownloadTaskHandler
 * on a file-I/O Looper instead of running on the caller's thread. createTask must come first: it
 * builds mHandler and queues CREATE_TASK, and until then every request and notify method finds
 * mHandler null and does nothing. The handler calls the abstract handle and on hooks back on that
 * looper's single thread, so subclasses see requests in queue order. The protected notify methods
 * let other threads report progress, completion, errors and retries through the same queue.
 */
package cn.uc.downloadlib.download;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.Nullable;

import cn.uc.downloadlib.common.FileIOLooper;
import cn.uc.downloadlib.common.NGLog;
import cn.uc.downloadlib.listener.ITaskStateEvent;
import cn.uc.downloadlib.parameter.Constant;
import cn.uc.downloadlib.parameter.ServerResourceParam;
import cn.uc.downloadlib.parameter.TaskParamExtra;
import cn.uc.downloadlib.strategy.IStrategy;

import java.lang.ref.WeakReference;

/**
 * Base class to encapsulate Download task and define all downloading relative operations.
 */
public abstract class BaseDownloadTask {
    /**
     * Created once at class load, so its level comes from whatever NGLog config is loaded by then;
     * if this class name has no configured level, createNGLog returns the NO_LOG logger and
     * nothing prints.
     */
    protected static final NGLog L = NGLog.createNGLog(BaseDownloadTask.class.getName());
    public static final String TAG = "Download_TAG ";
    /**
     * Null until createTask; each createTask call replaces it with a new handler.
     */
    protected DownloadTaskHandler mHandler;
    /**
     * Optional looper override. If it is unset or its Looper has been collected, createTask falls
     * back to FileIOLooper.getFileIOLooper().
     */
    protected WeakReference<Looper> mFileIOLooperRef;
    protected String mDestFilePath;
    protected TaskParamExtra mDownloadExtraInfo;
    protected long mTaskId;
    protected int mTaskStatus = 0;
    /**
     * Set to 1 by startTask, startTaskDelay and restartTask, and to 4 by stopTask, at the moment
     * the message is queued and only when mHandler exists. It records the last request, not
     * whether the handler has run it.
     */
    protected int mOutTaskStatus = 0;
    protected String mRequestUri;
    protected ServerResourceParam mCurServerResourceParam;
    protected Constant.ResourceType mUsingResType;
    protected ITaskStateEvent mTaskStateEvent;
    /**
     * constructor
     * @param serverResParam resource configuration of downloading.
     * @param destFileDir path of the local file to save to.
     * @param taskParamExtra extra params of a task.
     * @param taskStateEvent event listener of task state.
     */
    public BaseDownloadTask(ServerResourceParam serverResParam,
                                      String destFileDir,
                                      TaskParamExtra taskParamExtra,
                                      ITaskStateEvent taskStateEvent) {
        mTaskStateEvent = taskStateEvent;
        mDownloadExtraInfo = taskParamExtra;
        // serverResParam must be non-null. mRequestUri keeps the URL string read here, so a later
        // reassignment of mCurServerResourceParam.mUrl does not change it.
        mRequestUri = serverResParam.mUrl;
        mDestFilePath = destFileDir;
        setUsingResType(serverResParam.mResType);
        mCurServerResourceParam = serverResParam;
    }

    /**
     * remove all downloading related handler messages
     */
    protected void clearAllMessage() {
        // Removes every one of the eleven message ids DownloadTaskHandler defines, including
        // delayed START and RETRY messages, so nothing still queued reaches the task; a message
        // already being handled is not affected.
        if (mHandler != null) {
            mHandler.removeMessages(DownloadTaskHandler.HANDLE_MSG_ID_CREATE_TASK);
            mHandler.removeMessages(DownloadTaskHandler.HANDLE_MSG_ID_RELEASE_TASK);
            mHandler.removeMessages(DownloadTaskHandler.HANDLE_MSG_ID_START_TASK);
            mHandler.removeMessages(DownloadTaskHandler.HANDLE_MSG_ID_STOP_TASK);
            mHandler.removeMessages(DownloadTaskHandler.HANDLE_MSG_ID_WRITE_DATA);
            mHandler.removeMessages(DownloadTaskHandler.HANDLE_MSG_ID_PROGRESS_UPDATE);
            mHandler.removeMessages(DownloadTaskHandler.HANDLE_MSG_ID_DOWNLOAD_COMPLETE);
            mHandler.removeMessages(DownloadTaskHandler.HANDLE_MSG_ID_DOWNLOAD_ERROR);
            mHandler.removeMessages(DownloadTaskHandler.HANDLE_MSG_ID_RESET_TASK);
            mHandler.removeMessages(DownloadTaskHandler.HANDLE_MSG_ID_DOWNLOAD_RETRY);
            mHandler.removeMessages(DownloadTaskHandler.HANDLE_MSG_ID_HIJACK_ERROR);
        }
    }

    /**
     * Activate the download task.
     */
    public synchronized void createTask() {
        // Synchronized with the other public request methods, so mHandler is not replaced while
        // one of them is sending.
        L.d(TAG + "createTask.");
        // Get the looper can handle I/O.
        Looper fileIOLooper = null;
        if (mFileIOLooperRef != null) {
            fileIOLooper = mFileIOLooperRef.get();
        }
        // Falls back to the shared I/O looper when no usable override is set.
        if (fileIOLooper == null) {
            fileIOLooper = FileIOLooper.getFileIOLooper();
        }

        // Create the Handler object.
        mHandler = new DownloadTaskHandler(fileIOLooper, this);

        // CREATE_TASK is queued rather than handled inline so it runs on the looper thread, ahead
        // of any immediate message sent afterward. If createTask is called again, messages already
        // queued on the old handler still reach this task because both handlers share the looper.
        Message msg = Message.obtain();
        msg.what = DownloadTaskHandler.HANDLE_MSG_ID_CREATE_TASK;
        mHandler.sendMessage(msg);
    }

    /**
     * Posts completion to the looper thread; silently dropped if createTask has not run.
     */
    protected void notifyDownloadComplete() {
        if (mHandler != null) {
            Message msg = Message.obtain();
            msg.what = DownloadTaskHandler.HANDLE_MSG_ID_DOWNLOAD_COMPLETE;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * The throwable travels in msg.obj, and the handler casts it back before calling
     * onDownloadThreadError.
     */
    protected void notifyDownloadError(Throwable throwable) {
        if (mHandler != null) {
            Message msg = Message.obtain();
            msg.what = DownloadTaskHandler.HANDLE_MSG_ID_DOWNLOAD_ERROR;
            msg.obj = throwable;
            mHandler.sendMessage(msg);
        }
    }

    protected void notifyHijackError() {
        if (mHandler != null) {
            Message msg = Message.obtain();
            msg.what = DownloadTaskHandler.HANDLE_MSG_ID_HIJACK_ERROR;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * The progress value travels in arg1 and is passed unchanged to onProgressUpdate.
     */
    protected void notifyProgressUpdate(int progress) {
        if (mHandler != null) {
            Message msg = Message.obtain();
            msg.what = DownloadTaskHandler.HANDLE_MSG_ID_PROGRESS_UPDATE;
            msg.arg1 = progress;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Delivered after delay milliseconds to tryStartDownload, not handlePrepareTask. If
     * curStrategy is null, the handler uses DownloadStrategyManager's current strategy as read at
     * delivery time, not at posting time.
     */
    protected void notifyRetry(long delay, @Nullable IStrategy curStrategy) {
        if (mHandler != null) {
            Message msg = Message.obtain();
            msg.what = DownloadTaskHandler.HANDLE_MSG_ID_DOWNLOAD_RETRY;
            msg.obj = curStrategy;
            mHandler.sendMessageDelayed(msg, delay);
        }
    }

    /**
     * Asks the looper thread to run handleWriteData.
     */
    protected void notifyWriteData() {
        if (mHandler != null) {
            Message msg = Message.obtain();
            msg.what = DownloadTaskHandler.HANDLE_MSG_ID_WRITE_DATA;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Interrupt downloading and the task will be destroyed if success
     */
    public synchronized void releaseTask() {
        // Queued behind any messages already pending, so those run before handleReleaseTask; this
        // method does not clear them.
        L.d(TAG + "releaseTask.");
        if (mHandler != null) {
            Message msg = Message.obtain();
            msg.what = DownloadTaskHandler.HANDLE_MSG_ID_RELEASE_TASK;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Reset downloading task
     */
    public synchronized void resetTask() {
        // Queues RESET_TASK, which the handler routes to handleResetTask.
        if (mHandler != null) {
            Message msg = Message.obtain();
            msg.what = DownloadTaskHandler.HANDLE_MSG_ID_RESET_TASK;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Try to start download again
     * @param curStrategy the specified strategy for current downloading
     */
    public synchronized void restartTask(IStrategy curStrategy) {
        // Sends the same START message as startTask, but carries a strategy for handlePrepareTask.
        // A null strategy falls back to the manager's current one.
        if (mHandler != null) {
            Message msg = Message.obtain();
            msg.what = DownloadTaskHandler.HANDLE_MSG_ID_START_TASK;
            msg.obj = curStrategy;
            mHandler.sendMessage(msg);

            mOutTaskStatus = 1;
        }
    }

    /**
     * Try to start download again immediately.
     */
    public synchronized void startTask() {
        // No strategy is attached, so handlePrepareTask gets DownloadStrategyManager's current
        // strategy, read when the message is handled.
        L.d(TAG + "startTask.");
        if (mHandler != null) {
            Message msg = Message.obtain();
            msg.what = DownloadTaskHandler.HANDLE_MSG_ID_START_TASK;
            mHandler.sendMessage(msg);

            mOutTaskStatus = 1;
        }
    }

    /**
     * Try to start download again after a specified delay time.
     * @param delayTime time to delay sending start downloading msg.
     */
    public synchronized void startTaskDelay(long delayTime) {
        // The start message waits delayTime milliseconds in the queue. stopTask does not remove
        // it; only clearAllMessage does.
        L.d(TAG + "startTaskDelay.");
        if (mHandler != null) {
            Message msg = Message.obtain();
            msg.what = DownloadTaskHandler.HANDLE_MSG_ID_START_TASK;
            mHandler.sendMessageDelayed(msg, delayTime);

            mOutTaskStatus = 1;
        }
    }

    /**
     * Stop downloading.
     */
    public synchronized void stopTask() {
        // Queues STOP_TASK behind pending messages, so an already queued immediate start is
        // handled first.
        L.d(TAG + "stopTask.");
        if (mHandler != null) {
            Message msg = Message.obtain();
            msg.what = DownloadTaskHandler.HANDLE_MSG_ID_STOP_TASK;
            mHandler.sendMessage(msg);

            mOutTaskStatus = 4;
        }
    }

    protected void setUsingResType(Constant.ResourceType usingResType) {
        this.mUsingResType = usingResType;
    }

    public String getDestFilePath() {
        return mDestFilePath;
    }

    public TaskParamExtra getTaskParamExtra() {
        return mDownloadExtraInfo;
    }

    public ITaskStateEvent getTaskStateEvent() {
        return mTaskStateEvent;
    }

    public Constant.ResourceType getUsingResType() {
        return mUsingResType;
    }

    /**
     * DownloadTaskHandler.handleMessage calls each hook below on the looper thread, one per
     * message id, and catches and logs any Throwable they throw.
     */
    protected abstract void handleCreateTask();

    /**
     * Receives the strategy for START messages, either from restartTask or the manager's current
     * one.
     */
    protected abstract void handlePrepareTask(IStrategy curStrategy);

    /**
     * Receives the strategy for RETRY messages posted by notifyRetry.
     */
    protected abstract void tryStartDownload(IStrategy curStrategy);

    protected abstract void handleStopTask();

    protected abstract void handleReleaseTask();

    protected abstract void handleResetTask();

    protected abstract void handleWriteData();

    protected abstract void onProgressUpdate(int percent);

    /**
     * Gets the throwable passed to notifyDownloadError, which may be null.
     */
    protected abstract void onDownloadThreadError(Throwable throwable);

    protected abstract void onHijackError();

    protected abstract void onDownloadComplete();
}
