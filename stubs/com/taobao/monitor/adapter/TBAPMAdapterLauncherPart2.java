// Stand-in for the APM monitor (com.taobao.monitor.adapter): the second start-up entry; it starts the
// monitor only while TBAPMConstants.open.
package com.taobao.monitor.adapter;

import android.app.Application;

import com.taobao.monitor.adapter.common.TBAPMConstants;

import java.util.HashMap;

public class TBAPMAdapterLauncherPart2 {
    public void init(Application application, HashMap<String, Object> config) {
        if (TBAPMConstants.open) {
            ApmMonitor.install(application, config);
        }
    }
}
