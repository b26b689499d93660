/*
 * Runs a task on the ThreadExecutor from DownloaderConfig, passing the priority flag along, or
 * else on a new thread at background priority, where highPriority is ignored.
 */
package downloader;

import android.annotation.TargetApi;

import com.taobao.downloader.adpater.ThreadExecutor;

import config.DownloaderConfig;

public class ThreadRunner {

    @TargetApi(3)
    public static void execute(final Runnable task, boolean highPriority) {
        ThreadExecutor executor = DownloaderConfig.threadExecutor;
        if (executor != null) {
            executor.execute(task, highPriority);
        } else {
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Set inside the new thread because setThreadPriority applies to the calling
                    // thread.
                    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                    task.run();
                }
            });
            t.start();
        }
    }
}
