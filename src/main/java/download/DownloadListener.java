package download;

/**
 * Callbacks of a Downloader task, per item and for the whole request.
 */
public interface DownloadListener {
    void onDownloadStateChange(String url, boolean isDownloading);

    void onDownloadProgress(int progress);

    void onDownloadFinish(String url, String filePath);

    void onDownloadError(String url, int errorCode, String msg);

    void onFinish(boolean allSuccess);
}
