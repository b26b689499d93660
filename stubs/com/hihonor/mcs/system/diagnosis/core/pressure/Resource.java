// Stand-in for the Honor system-diagnosis kit (com.hihonor.mcs.system.diagnosis): the set of resources a
// pressure listener watches, built with Resource.b_2 (b adds a kind, a builds).
package com.hihonor.mcs.system.diagnosis.core.pressure;

import java.util.EnumSet;
import java.util.Set;

public class Resource {
    public enum Kind {
        RESOURCE_CPU, RESOURCE_MEMORY, RESOURCE_IO, RESOURCE_TEMPERATURE
    }

    private final Set<Kind> kinds;

    private Resource(Set<Kind> kinds) {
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

        public Resource a() {
            return new Resource(EnumSet.copyOf(kinds));
        }
    }
}
