// Stand-in for the Honor system-diagnosis kit (com.hihonor.mcs.system.diagnosis): the device's thermal
// level in one pressure report, from none to shutdown.
package com.hihonor.mcs.system.diagnosis.core.pressure;

public class TemperatureWatchPoint {
    public enum TemperatureStatus {
        THERMAL_STATUS_NONE, THERMAL_STATUS_LIGHT, THERMAL_STATUS_MODERATE, THERMAL_STATUS_SEVERE,
        THERMAL_STATUS_CRITICAL, THERMAL_STATUS_EMERGENCY, THERMAL_STATUS_SHUTDOWN
    }

    private final TemperatureStatus status;

    public TemperatureWatchPoint(TemperatureStatus status) {
        this.status = status;
    }

    public TemperatureStatus getTemperatureStatus() {
        return status;
    }
}
