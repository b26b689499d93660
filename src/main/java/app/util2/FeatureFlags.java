/*
 * Two fixed switches that both return true unless an installed ISurgeon accepts the key and
 * supplies a different Boolean through surgeon$dispatch.
 */
package app.util2;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public class FeatureFlags {
    private static transient ISurgeon $surgeonFlag;

    public static boolean isPrimaryEnabled() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1327171129")) {
            return (Boolean) surgeon.surgeon$dispatch("-1327171129", new Object[0]);
        }
        // Without dispatch, this value does not change at runtime.
        return true;
    }

    public static boolean isSecondaryEnabled() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "178599530")) {
            return (Boolean) surgeon.surgeon$dispatch("178599530", new Object[0]);
        }
        return true;
    }
}
