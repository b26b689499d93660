// Stand-in for the APM monitor (com.taobao.monitor.adapter): starts the launch and page monitor.
package com.taobao.monitor.adapter;

import android.app.Application;

import java.util.HashMap;

public class OtherAppApmInitiator {
    public void init(Application application, HashMap<String, Object> config) {
        ApmMonitor.install(application, config);
    }
}
