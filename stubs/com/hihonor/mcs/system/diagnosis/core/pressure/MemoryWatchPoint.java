// Stand-in for the Honor system-diagnosis kit (com.hihonor.mcs.system.diagnosis): the memory pressure
// level in one pressure report.
package com.hihonor.mcs.system.diagnosis.core.pressure;

public class MemoryWatchPoint {
    public enum MemoryStatus {
        MEMORY_STATUS_NONE, MEMORY_STATUS_LIGHT, MEMORY_STATUS_MODERATE, MEMORY_STATUS_SEVERE
    }

    private final MemoryStatus status;

    public MemoryWatchPoint(MemoryStatus status) {
        this.status = status;
    }

    public MemoryStatus getMemoryStatus() {
        return status;
    }
}
