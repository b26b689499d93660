// Stand-in for the Honor system-diagnosis kit (com.hihonor.mcs.system.diagnosis): receives stability reports.
package com.hihonor.mcs.system.diagnosis.core.stability;

public interface a_2 {
    void onStabilityReported(StabilityPayload payload);
}
