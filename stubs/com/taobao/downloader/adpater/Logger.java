// Stand-in for the Taobao downloader SDK's log adapter (com.taobao.downloader.adpater): the app hands one in to take the SDK's log.
package com.taobao.downloader.adpater;

public interface Logger {
    void debug(String tag, String msg);

    void info(String tag, String msg);

    void warn(String tag, String msg);

    void error(String tag, String msg);

    void error(String tag, String msg, Throwable throwable);
}
