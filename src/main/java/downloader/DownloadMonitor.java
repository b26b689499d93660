/*
 * Forwards download success and failure reports to the Monitor set in DownloaderConfig, tagged
 * "download-sdk" plus a module name, and holds DownloadStat, a mutable record of one download's
 * timing, source and outcome. Nothing is reported when no monitor is configured.
 */
package downloader;

import com.taobao.downloader.adpater.Monitor;

import java.net.URL;

import config.DownloaderConfig;

public class DownloadMonitor {

    public static class DownloadStat {
        /**
         * Set when the stat object is created, so timing counts from construction.
         */
        public long startTime = System.currentTimeMillis();

        public boolean finished;

        public URL url;
        public String etag, filePath;
        public long lastModified; // 内容更新时间
        public boolean resumed; // 是否采用了断点续传

        public long elapsed;

        public long downloaded;
        public long size;

        public String errorMessage;

        public double speed;
    }

    public static void reportSuccess(String module, String stat) {
        // Any Throwable from the monitor is swallowed here, while reportFailure lets exceptions
        // reach its caller.
        try {
            Monitor monitor = DownloaderConfig.monitor;
            if (monitor != null&& monitor instanceof Monitor) {
                monitor.monitorSuccess("download-sdk", module, stat);
            }
        } catch (Throwable e) {
            // monitoring failures are ignored
        }
    }


    public static void reportFailure(String module, String errCode, String errMsg, String stat) {
        Monitor monitor = DownloaderConfig.monitor;
        if (monitor != null) {
            monitor.monitorFail("download-sdk", module, errCode, errMsg, stat);
        }
    }
}
