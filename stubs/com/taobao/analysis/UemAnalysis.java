/* Stand-in for Taobao's UEM user-experience analysis (com.taobao.analysis), part of the Taobao misc SDK pieces: only the members the app calls. */
package com.taobao.analysis;

import java.util.UUID;

/** The trace id that ties the logs of one user flow together; a new flow starts a new id. */
public class UemAnalysis {
    private static String sTraceId;

    public static synchronized String getTraceId() {
        if (sTraceId == null) {
            sTraceId = UUID.randomUUID().toString().replace("-", "");
        }
        return sTraceId;
    }
}
