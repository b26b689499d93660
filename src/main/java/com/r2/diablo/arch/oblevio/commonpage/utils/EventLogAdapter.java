package com.r2.diablo.arch.oblevio.commonpage.utils;

import java.util.Map;

import util.PageLogger;

/** Sends the common pages' event logs to the page log. */
public class EventLogAdapter {
    public void log(String pageName, String module, String event, Map<String, ?> args) {
        PageLogger.logEvent(pageName, module, event, null, null, args);
    }
}
