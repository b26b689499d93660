/* Stand-in for the UC downloadlib (cn.uc.downloadlib), outside code not served by any registry: written from its callers in cn/uc/downloadlib. */
package cn.uc.downloadlib.listener;

/** The events of one task, given with the task's parameters. */
public interface ITaskStateEvent {
    void onPrepare();

    void onReceiveFileLength(long length, long total);

    void onProgressUpdate(long cur, long total, long speed);

    void onPause();

    void onComplete(long cur, long total, long speed);

    void onError(long cur, Throwable throwable, int errorCode);

    void onRetry(int retryCount, int maxTimes);
}
