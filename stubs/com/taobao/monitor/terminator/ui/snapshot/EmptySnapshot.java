// Stand-in for the APM page terminator (com.taobao.monitor.terminator): the snapshot used when snapshots are off; it records nothing.
package com.taobao.monitor.terminator.ui.snapshot;

import android.view.View;

public class EmptySnapshot implements Snapshot {
    @Override
    public void takeSnapshot(View root) {
    }

    @Override
    public java.util.Map<String, Object> getSnapshot() {
        return null;
    }
}
