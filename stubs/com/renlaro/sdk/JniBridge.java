// Stand-in for the cloud-game runtime's native library (its video/stream engine is a host program
// that is not rebuilt here): the log switch, the native memory log, which holds the lines the
// native side wrote (none without the engine), and touch input, kept as the last one sent.
package com.renlaro.sdk;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

final class JniBridge {
    private static final List<Pair<Long, String>> MEMORY_LOG = new ArrayList<>();
    private static boolean logEnabled;
    private static int memoryLogSize = 200;
    private static MultiTouchData lastTouch;
    private static long lastTouchTime;

    private JniBridge() {
    }

    static synchronized void enableLog(boolean enabled) {
        logEnabled = enabled;
    }

    static synchronized void setMemoryLogSize(int size) {
        memoryLogSize = size;
        while (MEMORY_LOG.size() > memoryLogSize && !MEMORY_LOG.isEmpty()) {
            MEMORY_LOG.remove(0);
        }
    }

    static synchronized void fetchAndClearMemoryLog(List<Pair<Long, String>> out) {
        out.addAll(MEMORY_LOG);
        MEMORY_LOG.clear();
    }

    /** Sends a multi-touch input at timeNs for the timer event touchId (-1 for none). */
    static synchronized int rcInputMultiTouch(long timeNs, MultiTouchData touch, int touchId) {
        lastTouch = touch;
        lastTouchTime = timeNs;
        return 0;
    }
}
