// Stand-in for the Honor system-diagnosis kit (com.hihonor.mcs.system.diagnosis): receives power/thermal reports.
package com.hihonor.mcs.system.diagnosis.core.powerthermal;

public interface a_2 {
    void onPowerThermalReported(PowerThermalPayload payload);
}
