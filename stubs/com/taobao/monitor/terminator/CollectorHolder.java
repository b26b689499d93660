// Stand-in for the APM page terminator (com.taobao.monitor.terminator): the slot for the app's extra collector.
package com.taobao.monitor.terminator;

public class CollectorHolder {
    private static volatile ApmCollector extendCollector;

    public static ApmCollector getExtendCollector() {
        return extendCollector;
    }

    public static void setExtendCollector(ApmCollector collector) {
        extendCollector = collector;
    }
}
