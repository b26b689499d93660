/*
 * At prepare time, picks a Snapshot implementation named by the Snapshot switch and captures the
 * activity's decor view with it. At action time, which runs on Global's executor, it returns that
 * snapshot's data.
 */
package com.taobao.monitor.terminator.collector;

import android.app.Activity;
import android.view.Window;

import com.taobao.monitor.terminator.common.Global;
import com.taobao.monitor.terminator.configure.Switcher;
import com.taobao.monitor.terminator.ui.snapshot.EmptySnapshot;
import com.taobao.monitor.terminator.ui.snapshot.Snapshot;
import com.taobao.monitor.terminator.ui.snapshot.UiDescriptionSnapshot;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

public class SnapshotCollector extends AbsCollectorChain {

    private static final String DEFAULT_SNAPSHOT_NAME = "EmptySnapshot";

    /**
     * Lookup table for the values the Snapshot switch may name; the EmptySnapshot entry is the
     * fallback.
     */
    private final Map<String, Snapshot> map = new HashMap<>();
    private Snapshot snapshot;

    public SnapshotCollector() {
        super("SnapshotCollector");
        map.put("UiDescriptionSnapshot",new UiDescriptionSnapshot());
        map.put(DEFAULT_SNAPSHOT_NAME,new EmptySnapshot());
    }

    @Override
    public Map<String, Object> onAction(Activity activity) {
        return snapshot != null ? snapshot.getSnapshot() : null;
    }

    @Override
    protected void onPrepare(Activity activity) {
        if (activity == null) {
            throw new IllegalArgumentException();
        }
        Window window = activity.getWindow();
        if (window == null) {
            // The field is not cleared on this path, so onAction returns the snapshot from an
            // earlier prepare, or null if there was none.
            return;
        }
        snapshot = snapshot();
        snapshot.takeSnapshot(window.getDecorView());
    }

    private Snapshot snapshot() {
        String snapshotName = Switcher.value("Snapshot", "UiDescriptionSnapshot");
        Snapshot snapshot = map.get(snapshotName);
        // An unknown name falls back to the EmptySnapshot entry and then to a new EmptySnapshot,
        // so the result is never null.
        if(snapshot == null) {
            snapshot = map.get(DEFAULT_SNAPSHOT_NAME);
            if (snapshot == null) {
                snapshot = new EmptySnapshot();
            }
        }
        return snapshot;
    }


    @Override
    protected Executor threadOn() {
        return Global.instance().executor();
    }
}
