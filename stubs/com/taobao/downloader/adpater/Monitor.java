// Stand-in for the Taobao downloader SDK's monitor adapter (com.taobao.downloader.adpater): the app hands one in to count downloads.
package com.taobao.downloader.adpater;

public interface Monitor {
    void monitorSuccess(String module, String point, String stat);

    void monitorFail(String module, String point, String errCode, String errMsg, String stat);
}
