// Stand-in for the Honor system-diagnosis kit (com.hihonor.mcs.system.diagnosis): receives pressure reports.
package com.hihonor.mcs.system.diagnosis.core.pressure;

public interface PressureCallback {
    void onPressureReported(PressurePayload payload);
}
