// Stand-in for the Honor system-diagnosis kit (com.hihonor.mcs.system.diagnosis): one native crash
// (tombstone) of this app, as the service's diagnostic JSON.
package com.hihonor.mcs.system.diagnosis.core.stability;

public class TombstoneMetric {
    private final String diagInfo;

    public TombstoneMetric(String diagInfo) {
        this.diagInfo = diagInfo;
    }

    public String getDiagInfo() {
        return diagInfo;
    }
}
