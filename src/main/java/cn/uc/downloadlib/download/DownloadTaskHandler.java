/*
 * Routes each queued message id to the matching BaseDownloadTask hook on this handler's Looper
 * thread. The task is held weakly, so messages that arrive after it has been collected are
 * dropped. For START and RETRY it passes the IStrategy carried in msg.obj, or otherwise
 * DownloadStrategyManager's current strategy read at handling time. Any Throwable from a hook is
 * caught and only logged, so later messages are still processed.
 */
package cn.uc.downloadlib.download;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.uc.downloadlib.common.NGLog;
import cn.uc.downloadlib.strategy.DownloadStrategyManager;
import cn.uc.downloadlib.strategy.IStrategy;

import java.lang.ref.WeakReference;

public class DownloadTaskHandler extends Handler {
    protected static final NGLog L = NGLog.createNGLog(DownloadTaskHandler.class.getName());

    /**
     * Ids 1 to 11; BaseDownloadTask.clearAllMessage removes each of them by name, so an id added
     * here also needs adding there or it survives clearing.
     */
    public static final int HANDLE_MSG_ID_CREATE_TASK = 1;
    public static final int HANDLE_MSG_ID_RELEASE_TASK = 2;
    public static final int HANDLE_MSG_ID_START_TASK = 3;
    public static final int HANDLE_MSG_ID_STOP_TASK = 4;
    public static final int HANDLE_MSG_ID_WRITE_DATA = 5;
    public static final int HANDLE_MSG_ID_PROGRESS_UPDATE = 6;
    public static final int HANDLE_MSG_ID_DOWNLOAD_COMPLETE = 7;
    public static final int HANDLE_MSG_ID_DOWNLOAD_ERROR = 8;
    public static final int HANDLE_MSG_ID_RESET_TASK = 9;
    public static final int HANDLE_MSG_ID_DOWNLOAD_RETRY = 10;
    public static final int HANDLE_MSG_ID_HIJACK_ERROR = 11;

    /**
     * Weak, so a pending message does not keep the task reachable.
     */
    private WeakReference<BaseDownloadTask> weakReference;

    /**
     * Package-private; instances are made by BaseDownloadTask.createTask with the chosen I/O
     * looper.
     */
    DownloadTaskHandler(Looper looper, BaseDownloadTask task) {
        super(looper);
        weakReference = new WeakReference<>(task);
    }

    @Override
    public void handleMessage(Message msg) {
        BaseDownloadTask baseDownloadTask = weakReference.get();
        if (null == baseDownloadTask) {
            return;
        }
        // Read for every message, but used only as the fallback for START and RETRY.
        IStrategy curStrategy = DownloadStrategyManager.getInstance().getCurrentStrategy();
        try {
            switch (msg.what) {
                case HANDLE_MSG_ID_CREATE_TASK:
                    baseDownloadTask.handleCreateTask();
                    break;

                case HANDLE_MSG_ID_RELEASE_TASK:
                    baseDownloadTask.handleReleaseTask();
                    break;

                case HANDLE_MSG_ID_START_TASK:
                    Object objStart = msg.obj;
                    // A missing or non-IStrategy obj keeps the manager's strategy.
                    if (objStart instanceof IStrategy) {
                        curStrategy = (IStrategy) objStart;
                    }
                    baseDownloadTask.handlePrepareTask(curStrategy);
                    break;

                case HANDLE_MSG_ID_STOP_TASK:
                    baseDownloadTask.handleStopTask();
                    break;

                case HANDLE_MSG_ID_RESET_TASK:
                    baseDownloadTask.handleResetTask();
                    break;

                case HANDLE_MSG_ID_WRITE_DATA:
                    baseDownloadTask.handleWriteData();
                    break;

                case HANDLE_MSG_ID_PROGRESS_UPDATE:
                    baseDownloadTask.onProgressUpdate(msg.arg1);
                    break;

                case HANDLE_MSG_ID_DOWNLOAD_COMPLETE:
                    baseDownloadTask.onDownloadComplete();
                    break;

                case HANDLE_MSG_ID_DOWNLOAD_ERROR:
                    Object objError = msg.obj;
                    // A null obj passes null; an obj that is not a Throwable throws
                    // ClassCastException, which the catch below logs.
                    baseDownloadTask.onDownloadThreadError((Throwable) objError);
                    break;

                case HANDLE_MSG_ID_HIJACK_ERROR:
                    baseDownloadTask.onHijackError();
                    break;

                case HANDLE_MSG_ID_DOWNLOAD_RETRY:
                    Object objRetry = msg.obj;
                    if (objRetry instanceof IStrategy) {
                        curStrategy = (IStrategy) objRetry;
                    }
                    baseDownloadTask.tryStartDownload(curStrategy);
                    break;

                default:
                    break;
            }
            // Handler's own handleMessage does nothing, so this adds no behavior.
            super.handleMessage(msg);
        } catch (Throwable e) {
            // Logs only the exception message, not its stack trace. It prints only if this class
            // name is configured at ERROR or a lower level; otherwise the failure is silent.
            L.e(BaseDownloadTask.TAG + e.getMessage());
        }
    }
}
