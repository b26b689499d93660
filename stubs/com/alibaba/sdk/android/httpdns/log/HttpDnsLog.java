// Stand-in for Aliyun HTTPDNS: the SDK's log switch and sink.
package com.alibaba.sdk.android.httpdns.log;

import com.alibaba.sdk.android.httpdns.ILogger;

public class HttpDnsLog {
    private static volatile ILogger logger;
    private static volatile boolean enabled;

    public static void setLogger(ILogger l) {
        logger = l;
    }

    public static void enable(boolean enable) {
        enabled = enable;
    }

    public static void log(String msg) {
        ILogger l = logger;
        if (enabled && l != null) {
            l.log(msg);
        }
    }
}
