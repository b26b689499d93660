// Stand-in for the Honor system-diagnosis kit's pressure client (the app-side API of the Honor diagnosis
// service). No such service runs here: it keeps the registered pressure listeners with the resources each
// watches, and hands a pressure report to them on their handlers.
package diagnosis;

import android.content.Context;
import android.os.Handler;

import com.hihonor.mcs.system.diagnosis.core.pressure.PressurePayload;
import com.hihonor.mcs.system.diagnosis.core.pressure.Resource;
import com.hihonor.mcs.system.diagnosis.core.pressure.a_2;

import java.util.LinkedHashMap;
import java.util.Map;

public class DialogLayout {
    private static DialogLayout instance;

    private final Map<a_2, Handler> listeners = new LinkedHashMap<>();
    private final Map<a_2, Resource> watched = new LinkedHashMap<>();

    private DialogLayout() {
    }

    public static synchronized DialogLayout getInstance(Context context) {
        if (instance == null) {
            instance = new DialogLayout();
        }
        return instance;
    }

    public synchronized void registerPressureListener(Resource resource, a_2 listener, Handler handler) {
        listeners.put(listener, handler);
        watched.put(listener, resource);
    }

    public synchronized void unregisterPressureListener(a_2 listener) {
        listeners.remove(listener);
        watched.remove(listener);
    }

    /** Delivers a pressure report to every registered listener. */
    public synchronized void reportPressure(final PressurePayload payload) {
        for (final Map.Entry<a_2, Handler> e : listeners.entrySet()) {
            if (watched.get(e.getKey()) == null) {
                continue;
            }
            e.getValue().post(() -> e.getKey().onPressureReported(payload));
        }
    }
}
