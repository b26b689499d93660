// Stand-in for the Honor system-diagnosis kit (com.hihonor.mcs.system.diagnosis): the kinds of stability reports a
// listener asks for, built with Stability.b_2 (b adds a kind, a builds).
package com.hihonor.mcs.system.diagnosis.core.stability;

import java.util.EnumSet;
import java.util.Set;

public class Stability {
    public enum Kind {
        ANR, TOMBSTONE, KILLED
    }

    private final Set<Kind> kinds;

    private Stability(Set<Kind> kinds) {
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

        public Stability a() {
            return new Stability(EnumSet.copyOf(kinds));
        }
    }
}
