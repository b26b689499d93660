// Stand-in for the Taobao downloader SDK's thread adapter (com.taobao.downloader.adpater): the app hands one in to run download tasks.
package com.taobao.downloader.adpater;

public interface ThreadExecutor {
    void execute(Runnable task, boolean highPriority);
}
