// Stand-in for the Honor system-diagnosis kit's power-usage query. Without the Honor diagnosis service
// there is no per-component power record, so every query answers empty.
package na;

import android.content.Context;

import com.hihonor.mcs.system.diagnosis.core.resource.PowerUsageStats;

import java.time.LocalDateTime;
import java.util.Optional;

public class PowerUsageStatsManager {
    private static PowerUsageStatsManager instance;

    public static synchronized PowerUsageStatsManager getInstance(Context context) {
        if (instance == null) {
            instance = new PowerUsageStatsManager();
        }
        return instance;
    }

    public Optional<PowerUsageStats> queryPowerUsageStats(LocalDateTime from, LocalDateTime to) {
        return Optional.empty();
    }
}
