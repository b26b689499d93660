/*
 * Sends custom user-track hits through the UT default tracker from one shared instance, turning
 * the trailing key, value arguments into the hit's property map.
 */
package analytics;

import com.ut.mini.UTAnalytics;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import java.util.HashMap;
import java.util.Map;

/** Custom user-track events of the page engine; kvs are key, value pairs. */
public final class ApiRegistry {
    private static final ApiRegistry INSTANCE = new ApiRegistry();

    private ApiRegistry() {
    }

    public static ApiRegistry getInstance() {
        return INSTANCE;
    }

    public void commitEvent(String page, String eventId, String arg1, String arg2, String arg3, String... kvs) {
        Map<String, String> args = new HashMap<>();
        // Pairs are read two at a time: an odd last key is dropped, null kvs gives an empty map,
        // and a repeated key keeps its later value, e.g. ("a","1","b") gives {a=1}.
        for (int i = 0; kvs != null && i + 1 < kvs.length; i += 2) {
            args.put(kvs[i], kvs[i + 1]);
        }
        // A non-numeric eventId makes Integer.parseInt throw NumberFormatException here, so
        // nothing is sent.
        UTAnalytics.getInstance().getDefaultTracker().send(
                new UTOriginalCustomHitBuilder(page, Integer.parseInt(eventId), arg1, arg2, arg3, args).build());
    }
}
