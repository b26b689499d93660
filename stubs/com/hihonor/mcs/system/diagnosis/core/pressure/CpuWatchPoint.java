// Stand-in for the Honor system-diagnosis kit (com.hihonor.mcs.system.diagnosis): the cpu pressure
// level in one pressure report.
package com.hihonor.mcs.system.diagnosis.core.pressure;

public class CpuWatchPoint {
    public enum CpuStatus {
        CPU_STATUS_NONE, CPU_STATUS_LIGHT, CPU_STATUS_MODERATE, CPU_STATUS_SEVERE
    }

    private final CpuStatus status;

    public CpuWatchPoint(CpuStatus status) {
        this.status = status;
    }

    public CpuStatus getCpuStatus() {
        return status;
    }
}
