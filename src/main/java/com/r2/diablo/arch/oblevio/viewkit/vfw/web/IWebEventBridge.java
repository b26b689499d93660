package com.r2.diablo.arch.oblevio.viewkit.vfw.web;

import com.alibaba.fastjson.JSONObject;

/** A web component's channel for page events, registered on the engine by key. */
public interface IWebEventBridge {
    void sendEvent(String event, JSONObject params);
}
