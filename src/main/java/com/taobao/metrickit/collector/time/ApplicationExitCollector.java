/*
 * Looks up why the previous process, identified by the pid given at construction, exited, using
 * the platform's historical exit records. It wraps the newest record for the collector framework,
 * and returns the shared empty result when there is no record or the lookup fails.
 */
package com.taobao.metrickit.collector.time;

import android.app.ActivityManager;
import android.app.ApplicationExitInfo;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.taobao.metrickit.collector.Collector;

import java.util.List;
import java.util.Map;

import appexit.AppExitInfo;

@RequiresApi(api = Build.VERSION_CODES.R)
public class ApplicationExitCollector extends Collector<AppExitInfo> {

    private final Context context;
    private final int lastPid;

    public ApplicationExitCollector(Context app, int lastPid) {
        context = app;
        this.lastPid = lastPid;
    }

    @NonNull
    @Override
    public AppExitInfo doCollect(int eventId, @NonNull Map<String, ?> data) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A pid of 0 skips the query and yields EMPTY, as does a missing ActivityManager.
        if (am != null && lastPid != 0) {
            List<ApplicationExitInfo> list;
            try {
                // At most one record is requested; a RuntimeException thrown by the platform call
                // is turned into EMPTY rather than propagated.
                list = am.getHistoricalProcessExitReasons(context.getPackageName(), lastPid, 1);
            } catch (RuntimeException e) {
                return AppExitInfo.EMPTY;
            }
            // Returns the first record if there is one; an empty list falls through to EMPTY.
            for (ApplicationExitInfo item : list) {
                return new AppExitInfo(item);
            }
        }
        return AppExitInfo.EMPTY;
    }

    @Override
    public void onForceClosed() {

    }
}
