// Stand-in for the Honor system-diagnosis kit (com.hihonor.mcs.system.diagnosis): the kinds of power and thermal reports a
// listener asks for, built with PowerThermal.b_2 (b adds a kind, a builds).
package com.hihonor.mcs.system.diagnosis.core.powerthermal;

import java.util.EnumSet;
import java.util.Set;

public class PowerThermal {
    public enum Kind {
        POWER_EXCESSIVE_DRAIN, THERMAL_EXCESSIVE
    }

    private final Set<Kind> kinds;

    private PowerThermal(Set<Kind> kinds) {
        this.kinds = kinds;
    }

    public Set<Kind> getKinds() {
        return kinds;
    }

    public static class b_2 {
        private final Set<Kind> kinds = EnumSet.noneOf(Kind.class);

        public b_2 b(Kind kind) {
            kinds.add(kind);
            return this;
        }

        public PowerThermal a() {
            return new PowerThermal(EnumSet.copyOf(kinds));
        }
    }
}
