package com.r2.diablo.arch.oblevio.commonpage.utils;

import java.util.Map;

import oblevio.ObleVioMonitor;

/** Sends the common pages' event measurements to the app's container monitor. */
public class EventMonitorAdapter {
    public void monitor(String pageName, String event, Map<String, Object> args) {
        ObleVioMonitor.getInstance().record(pageName, null, null, null, null, event,
                args == null ? new java.util.HashMap<String, Object>() : new java.util.HashMap<>(args));
    }
}
