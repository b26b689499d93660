// Stand-in for the Honor system-diagnosis kit (com.hihonor.mcs.system.diagnosis): one stability report;
// each list holds the metrics of one kind (null when that kind was not asked for).
package com.hihonor.mcs.system.diagnosis.core.stability;

import java.util.List;

public class StabilityPayload {
    private final List<ANRMetric> anrMetrics;
    private final List<TombstoneMetric> tombstoneMetrics;
    private final List<KilledMetric> killedMetrics;

    public StabilityPayload(List<ANRMetric> anrMetrics, List<TombstoneMetric> tombstoneMetrics, List<KilledMetric> killedMetrics) {
        this.anrMetrics = anrMetrics;
        this.tombstoneMetrics = tombstoneMetrics;
        this.killedMetrics = killedMetrics;
    }

    public List<ANRMetric> getAnrMetrics() { return anrMetrics; }
    public List<TombstoneMetric> getTombstoneMetrics() { return tombstoneMetrics; }
    public List<KilledMetric> getKilledMetrics() { return killedMetrics; }
}
