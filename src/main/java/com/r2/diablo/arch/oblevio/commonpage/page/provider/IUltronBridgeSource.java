package com.r2.diablo.arch.oblevio.commonpage.page.provider;

import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.base.webview.IContainerBridgeSource;
import com.r2.diablo.base.webview.IWVBridgeSource;

/**
 * A page that hosts Ultron cards: the bridge source its actions run against, and the page name and
 * parameters that its events and logs carry.
 */
public interface IUltronBridgeSource extends IContainerBridgeSource {
    IWVBridgeSource getBridgeSource();

    String getPageName();

    JSONObject getPageParams();
}
