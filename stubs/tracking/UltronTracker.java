// Stand-in for the Ultron SDK's event tracker (tracking.UltronTracker): sends one UT custom event
// with the two arguments and the extra params.
package tracking;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import java.util.Map;

public final class UltronTracker {
    private UltronTracker() {
    }

    public static void trackEvent(String event, String arg2, String arg3, Map<String, String> extra) {
        UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(event);
        builder.setProperty("arg2", arg2);
        builder.setProperty("arg3", arg3);
        if (extra != null) {
            builder.setProperties(extra);
        }
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }
}
