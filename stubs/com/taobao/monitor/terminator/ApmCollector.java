// Stand-in for the APM page terminator (com.taobao.monitor.terminator): an extra collector that the app hands in through CollectorHolder.
package com.taobao.monitor.terminator;

import android.app.Activity;

import java.util.Map;
import java.util.concurrent.Executor;

public interface ApmCollector {
    void onPrepare(Activity activity);

    Map<String, Object> onAction(Activity activity);

    /** Where onAction runs; null for the terminator's own thread. */
    Executor threadOn();
}
