package com.r2.diablo.sdk.diablousertrack.channel.ut;

import com.r2.diablo.sdk.diablousertrack.internal.DiabloUserTrackRouter;
import com.ut.mini.UTPlugin;

import java.util.Map;

/**
 * Gives every UT hit that lacks them the event-level primary key ({@code unique_log_id}) and time
 * base ({@code local_time_millis}); values already on the hit are left as they are.
 */
public class PrimaryKeyBackfillPlugin extends UTPlugin {
    @Override
    public void onEventDispatch(Map<String, String> hit) {
        if (hit == null) {
            return;
        }
        if (hit.get("unique_log_id") == null) {
            hit.put("unique_log_id", DiabloUserTrackRouter.getInstance().getUniqueLogId());
        }
        if (hit.get("local_time_millis") == null) {
            hit.put("local_time_millis", String.valueOf(System.currentTimeMillis()));
        }
    }
}
