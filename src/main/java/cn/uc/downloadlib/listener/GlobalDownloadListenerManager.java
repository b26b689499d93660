/*
 * Fans out download-task events (prepare, file length, progress, retry, pause, complete, error) to
 * two kinds of receivers: the task's own state callback, and a process-wide list of registered
 * listeners. Each dispatch method first checks whether any receiver exists at all. It then copies
 * its arguments into finals and queues a Runnable on DownloadExecutor's single executor, so
 * callbacks run there and not on the caller's thread. Inside each Runnable the task callback is
 * called before the global listeners. One shared instance is reached through getInstance.
 */
package cn.uc.downloadlib.listener;

import cn.uc.downloadlib.common.DownloadExecutor;
import cn.uc.downloadlib.download.DownloadTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 全局的IDownloadListener集合管理器，所有的事件都通过这里分发
 */
public class GlobalDownloadListenerManager {

    /**
     * CopyOnWriteArrayList lets dispatch Runnables iterate on the executor thread while add,
     * remove and unInit change the list from other threads. Each loop walks a snapshot, so a
     * listener removed during a dispatch can still receive that event.
     */
    final private List<IDownloadListener> listenerList = new CopyOnWriteArrayList<>();

    /**
     * synchronized makes the contains-then-add pair atomic, so the same listener (by equals) is
     * never stored twice even when two threads add it at once.
     */
    public synchronized void addDownloadListener(IDownloadListener listener) {
        if (!listenerList.contains(listener)) {
            listenerList.add(listener);
        }
    }

    /**
     * Removes the first equal entry; removing a listener that was never added changes nothing.
     */
    public void removeDownloadListener(IDownloadListener listener) {
        listenerList.remove(listener);
    }

    /**
     * Called from the manager's unInit. Runnables already queued still run, but their loops then
     * find an empty list.
     */
    public void unInit() {
        listenerList.clear();
    }

    public void dispatchOnProgressUpdate(DownloadTask task, long cur, long total, long speed) {
        // The check runs on the caller's thread. A listener added between this check and the
        // Runnable's run still gets the event.
        if (!canDispatch(task)) return;
        final DownloadTask t = task;
        final long c = cur;
        final long to = total;
        final long sp = speed;
        submitSyncExecute(new Runnable() {
            @Override
            public void run() {
                // The task callback is read again at run time, so the value seen here may differ
                // from the one canDispatch saw.
                ITaskStateEvent taskStateEvent = t.getTaskStateEvent();
                if (taskStateEvent != null) {
                    taskStateEvent.onProgressUpdate(c, to, sp);
                }
                for (IDownloadListener listener : listenerList) {
                    // A listener that throws ends this Runnable, so the listeners after it in the
                    // list miss this event.
                    listener.onProgressUpdate(t, c, to, sp);
                }
            }
        });
    }

    public void dispatchOnPause(DownloadTask task) {
        if (!canDispatch(task)) return;
        final DownloadTask t = task;
        submitSyncExecute(new Runnable() {
            @Override
            public void run() {
                ITaskStateEvent taskStateEvent = t.getTaskStateEvent();
                if (taskStateEvent != null) {
                    taskStateEvent.onPause();
                }
                for (IDownloadListener listener : listenerList) {
                    listener.onPause(t);
                }
            }
        });
    }

    public void dispatchOnComplete(DownloadTask task, long cur, long total, long speed) {
        if (!canDispatch(task)) return;
        final DownloadTask t = task;
        final long c = cur;
        final long sp = speed;
        final long to = total;
        submitSyncExecute(new Runnable() {
            @Override
            public void run() {
                ITaskStateEvent taskStateEvent = t.getTaskStateEvent();
                if (taskStateEvent != null) {
                    // Completion sends receivers a final progress update with speed 0 and then
                    // onComplete with the real speed. For example, cur=total=1000 and speed=200
                    // gives onProgressUpdate(1000, 1000, 0) and then onComplete(1000, 1000, 200).
                    taskStateEvent.onProgressUpdate(c, to, 0);
                    taskStateEvent.onComplete(c, to, sp);
                }
                for (IDownloadListener listener : listenerList) {
                    listener.onProgressUpdate(t, c, to, 0);
                    listener.onComplete(t, c, to, sp);
                }
            }
        });
    }

    public void dispatchOnError(DownloadTask task, long cur, Throwable tr, int errorCode) {
        if (!canDispatch(task)) return;
        final DownloadTask t = task;
        final long c = cur;
        final Throwable throwable = tr;
        final int code = errorCode;
        submitSyncExecute(new Runnable() {
            @Override
            public void run() {
                ITaskStateEvent taskStateEvent = t.getTaskStateEvent();
                if (taskStateEvent != null) {
                    taskStateEvent.onError(c, throwable, code);
                }
                for (IDownloadListener listener : listenerList) {
                    listener.onError(t, c, throwable, code);
                }
            }
        });
    }

    public void dispatchOnPrepare(DownloadTask task) {
        if (!canDispatch(task)) return;
        final DownloadTask t = task;
        submitSyncExecute(new Runnable() {
            @Override
            public void run() {
                ITaskStateEvent taskStateEvent = t.getTaskStateEvent();
                if (taskStateEvent != null) {
                    taskStateEvent.onPrepare();
                }
                for (IDownloadListener listener : listenerList) {
                    listener.onPrepare(t);
                }
            }
        });
    }

    public void dispatchOnReceiveFileLength(DownloadTask task, long length, long total) {
        if (!canDispatch(task)) return;
        final DownloadTask t = task;
        final long l = length;
        final long total2 = total;
        submitSyncExecute(new Runnable() {
            @Override
            public void run() {
                ITaskStateEvent taskStateEvent = t.getTaskStateEvent();
                if (taskStateEvent != null) {
                    taskStateEvent.onReceiveFileLength(l, total2);
                }
                for (IDownloadListener listener : listenerList) {
                    listener.onReceiveFileLength(t, l, total2);
                }
            }
        });
    }

    public void dispatchOnRetry(DownloadTask task, int retryCount, int maxTimes) {
        if (!canDispatch(task)) return;
        final DownloadTask t = task;
        final int count = retryCount;
        final int max = maxTimes;
        submitSyncExecute(new Runnable() {
            @Override
            public void run() {
                ITaskStateEvent taskStateEvent = t.getTaskStateEvent();
                if (taskStateEvent != null) {
                    taskStateEvent.onRetry(count, max);
                }
                for (IDownloadListener listener : listenerList) {
                    listener.onRetry(t, count, max);
                }
            }
        });
    }

    /**
     * 自己的回调接口或其他业务方的监听全部为空时可以不进行分发
     */
    private boolean canDispatch(DownloadTask task) {
        // Returns false only when the task has no state callback and no global listener is
        // registered. A null task throws here, before anything is queued.
        return task.getTaskStateEvent() != null || !listenerList.isEmpty();
    }

    private void submitSyncExecute(Runnable run) {
        DownloadExecutor.getSingleExecutor().submit(run);
    }

    public static GlobalDownloadListenerManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The instance is built the first time getInstance touches this holder, and JVM class
     * initialization makes that creation thread-safe without a lock.
     */
    static class InstanceHolder {
        final static GlobalDownloadListenerManager instance = new GlobalDownloadListenerManager();
    }
}
