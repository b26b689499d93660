package com.r2.diablo.base.monitor;

import java.util.Map;

/**
 * Where the SDK sends a business stat event (web page monitor, passport monitor); the app hands
 * in the one that writes its biz log.
 */
public interface BizStatHandler {

    void stat(String event, Map<String, String> params);
}
