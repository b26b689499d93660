// Stand-in for the Honor system-diagnosis kit (com.hihonor.mcs.system.diagnosis): one power/thermal report.
package com.hihonor.mcs.system.diagnosis.core.powerthermal;

import java.util.List;

public class PowerThermalPayload {
    private final List<PowerThermalMetric> powerThermalMetrics;

    public PowerThermalPayload(List<PowerThermalMetric> powerThermalMetrics) {
        this.powerThermalMetrics = powerThermalMetrics;
    }

    public List<PowerThermalMetric> getPowerThermalMetrics() {
        return powerThermalMetrics;
    }
}
