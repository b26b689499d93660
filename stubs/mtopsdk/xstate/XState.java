// Stand-in for the MTOP SDK (mtopsdk): process-wide state the SDK sends with requests (device and
// app values given at init).
package mtopsdk.xstate;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class XState {
    private static final Map<String, String> STATE = new ConcurrentHashMap<>();

    public static void init(Context context, Map<String, ?> values) {
        if (values != null) {
            for (Map.Entry<String, ?> e : values.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    STATE.put(e.getKey(), String.valueOf(e.getValue()));
                }
            }
        }
    }
}
