// Stand-in for the Honor system-diagnosis kit's stability and power/thermal client (the app-side API of the
// Honor diagnosis service). No such service runs here: it keeps the registered listeners and the kinds each
// asked for, and hands a report to the listeners that asked for it on their handlers.
package diagnosis;

import android.content.Context;
import android.os.Handler;

import com.hihonor.mcs.system.diagnosis.core.powerthermal.PowerThermal;
import com.hihonor.mcs.system.diagnosis.core.powerthermal.PowerThermalPayload;
import com.hihonor.mcs.system.diagnosis.core.stability.Stability;
import com.hihonor.mcs.system.diagnosis.core.stability.StabilityPayload;

import java.util.LinkedHashMap;
import java.util.Map;

public class CloudGameApi {
    private static CloudGameApi instance;

    private final Map<com.hihonor.mcs.system.diagnosis.core.stability.a_2, Registration<Stability>> stabilityListeners = new LinkedHashMap<>();
    private final Map<com.hihonor.mcs.system.diagnosis.core.powerthermal.a_2, Registration<PowerThermal>> powerThermalListeners = new LinkedHashMap<>();

    private static final class Registration<K> {
        final K kinds;
        final Handler handler;

        Registration(K kinds, Handler handler) {
            this.kinds = kinds;
            this.handler = handler;
        }
    }

    private CloudGameApi() {
    }

    public static synchronized CloudGameApi getInstance(Context context) {
        if (instance == null) {
            instance = new CloudGameApi();
        }
        return instance;
    }

    public synchronized void registerStabilityListener(Stability stability,
            com.hihonor.mcs.system.diagnosis.core.stability.a_2 listener, Handler handler) {
        stabilityListeners.put(listener, new Registration<>(stability, handler));
    }

    public synchronized void unregisterStabilityListener(com.hihonor.mcs.system.diagnosis.core.stability.a_2 listener) {
        stabilityListeners.remove(listener);
    }

    public synchronized void registerPowerThermalListener(PowerThermal powerThermal,
            com.hihonor.mcs.system.diagnosis.core.powerthermal.a_2 listener, Handler handler) {
        powerThermalListeners.put(listener, new Registration<>(powerThermal, handler));
    }

    public synchronized void unregisterPowerThermalListener(com.hihonor.mcs.system.diagnosis.core.powerthermal.a_2 listener) {
        powerThermalListeners.remove(listener);
    }

    /** Delivers a stability report to the listeners that asked for its kind. */
    public synchronized void reportStability(Stability.Kind kind, final StabilityPayload payload) {
        for (final Map.Entry<com.hihonor.mcs.system.diagnosis.core.stability.a_2, Registration<Stability>> e : stabilityListeners.entrySet()) {
            if (e.getValue().kinds.getKinds().contains(kind)) {
                e.getValue().handler.post(() -> e.getKey().onStabilityReported(payload));
            }
        }
    }

    /** Delivers a power/thermal report to the listeners that asked for its kind. */
    public synchronized void reportPowerThermal(PowerThermal.Kind kind, final PowerThermalPayload payload) {
        for (final Map.Entry<com.hihonor.mcs.system.diagnosis.core.powerthermal.a_2, Registration<PowerThermal>> e : powerThermalListeners.entrySet()) {
            if (e.getValue().kinds.getKinds().contains(kind)) {
                e.getValue().handler.post(() -> e.getKey().onPowerThermalReported(payload));
            }
        }
    }
}
