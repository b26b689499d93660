// Stand-in for the UT upload manager: dispatchHits moves the queued hits into the dispatched log
// (getDispatchedHits). There is no collector server here, so nothing is sent over the network.
package com.alibaba.analytics.core.sync;

import com.ut.mini.UTAnalytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UploadMgr {
    private static final UploadMgr INSTANCE = new UploadMgr();
    private static final int MAX_LOG = 2000;
    private final List<Map<String, String>> mDispatched = new ArrayList<>();

    public static UploadMgr getInstance() {
        return INSTANCE;
    }

    public void dispatchHits() {
        List<Map<String, String>> hits = UTAnalytics.getInstance().drainPending();
        synchronized (mDispatched) {
            mDispatched.addAll(hits);
            while (mDispatched.size() > MAX_LOG) {
                mDispatched.remove(0);
            }
        }
    }

    public List<Map<String, String>> getDispatchedHits() {
        synchronized (mDispatched) {
            return new ArrayList<>(mDispatched);
        }
    }
}
