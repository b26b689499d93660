/* Stand-in for the UC downloadlib (cn.uc.downloadlib), outside code not served by any registry: written from its callers in cn/uc/downloadlib. */
package cn.uc.downloadlib.listener;

import cn.uc.downloadlib.download.DownloadTask;

/** Hears the events of every task. */
public interface IDownloadListener {
    void onPrepare(DownloadTask task);

    void onReceiveFileLength(DownloadTask task, long length, long total);

    void onProgressUpdate(DownloadTask task, long cur, long total, long speed);

    void onPause(DownloadTask task);

    void onComplete(DownloadTask task, long cur, long total, long speed);

    void onError(DownloadTask task, long cur, Throwable throwable, int errorCode);

    void onRetry(DownloadTask task, int retryCount, int maxTimes);
}
