package config;

import com.taobao.downloader.adpater.Logger;
import com.taobao.downloader.adpater.Monitor;
import com.taobao.downloader.adpater.ThreadExecutor;

/**
 * The downloader's adapters and log switch; each is unset until the app hands one in.
 */
public class DownloaderConfig {
    public static Monitor monitor;
    public static Logger logger;
    public static ThreadExecutor threadExecutor;
    public static boolean debugLogEnabled;
}
