// Stand-in for the APM page terminator (com.taobao.monitor.terminator): a description of a page's view tree, taken on prepare and read later.
package com.taobao.monitor.terminator.ui.snapshot;

import android.view.View;

public interface Snapshot {
    void takeSnapshot(View root);

    java.util.Map<String, Object> getSnapshot();
}
