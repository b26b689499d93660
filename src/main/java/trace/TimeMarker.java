package trace;

import java.util.HashMap;
import java.util.Map;

/** Measures named spans: begin then end logs the time between them. */
public final class TimeMarker {
    private static final Map<String, Long> sStarts = new HashMap<>();

    private TimeMarker() {
    }

    public static synchronized void begin(String name) {
        sStarts.put(name, System.currentTimeMillis());
    }

    /** The span's length in ms, or -1 when it was not begun. */
    public static synchronized long end(String name) {
        Long start = sStarts.remove(name);
        if (start == null) {
            return -1;
        }
        long cost = System.currentTimeMillis() - start;
        TraceLog.d("TimeMarker", name + " cost " + cost + "ms");
        return cost;
    }
}
