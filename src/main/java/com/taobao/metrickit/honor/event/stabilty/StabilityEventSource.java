/*
 * Reports tombstones and ANRs from the system diagnosis library as MetricKit events. onStart
 * registers this object through CloudGameApi for Stability.Kind.ANR and Stability.Kind.TOMBSTONE.
 * Each reported payload is then split into one type 60 event per tombstone and one type 59 event
 * per ANR. onStop unregisters with the context saved at start. Failures in both onStart and onStop
 * are printed and logged through TLog under TAG instead of thrown.
 */
package com.taobao.metrickit.honor.event.stabilty;

import android.os.Handler;

import androidx.annotation.NonNull;

import com.hihonor.mcs.system.diagnosis.core.stability.ANRMetric;
import com.hihonor.mcs.system.diagnosis.core.stability.Stability;
import com.hihonor.mcs.system.diagnosis.core.stability.StabilityPayload;
import com.hihonor.mcs.system.diagnosis.core.stability.TombstoneMetric;
import com.hihonor.mcs.system.diagnosis.core.stability.a_2;
import com.taobao.metrickit.context.MetricContext;
import com.taobao.metrickit.event.EventSource;
import com.taobao.tao.log.TLog;
import diagnosis.CloudGameApi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * anr, 卡死等.
 */
public class StabilityEventSource extends EventSource implements a_2 {

    private static final String TAG = "MetricKit.StabilityEventSource";
    private MetricContext metricContext;

    public StabilityEventSource(Handler handler) {
        super(handler);
    }

    @NonNull
    @Override
    protected int[] dispatchTypes() {
        // 60 is for tombstone events and 59 for ANR events.
        return new int[]{60, 59};
    }

    @NonNull
    @Override
    public String geTag() {
        return "switch_honor_stability_event";
    }

    @Override
    public void onStabilityReported(StabilityPayload stabilityPayload) {
        // Tombstones are dispatched before ANRs, so a payload with two of each yields 60, 60, 59,
        // 59.
        List<TombstoneMetric> tombstoneMetrics = stabilityPayload.getTombstoneMetrics();
        if (tombstoneMetrics != null && !tombstoneMetrics.isEmpty()) {
            for (TombstoneMetric tombstoneMetric : tombstoneMetrics) {
                Map<String, Object> data = new HashMap<>();
                // A tombstone event carries only its diagInfo.
                data.put("diagInfo", tombstoneMetric.getDiagInfo());
                dispatchEvent(60, data);
            }
        }

        List<ANRMetric> anrMetrics = stabilityPayload.getAnrMetrics();
        if (anrMetrics != null && !anrMetrics.isEmpty()) {
            for (ANRMetric anrMetric : anrMetrics) {
                // Each ANR event carries eight fields read straight from the metric, with no
                // filtering or conversion.
                Map<String, Object> data = new HashMap<>();
                data.put("diagInfo", anrMetric.getDiagInfo());
                data.put("lifeTime", anrMetric.getLifeTime());
                data.put("appVersion", anrMetric.getAppVersion());
                data.put("fg", anrMetric.getFg());
                data.put("happenTime", anrMetric.getHappenTime());
                data.put("pid", anrMetric.getPid());
                data.put("processName", anrMetric.getProcessName());
                data.put("trustStack", anrMetric.getTrustStack());
                dispatchEvent(59, data);
            }
        }
    }

    @Override
    public void onStart(MetricContext mctx) {
        // The context is saved first, so onStop can still try to unregister after a failed
        // registration.
        this.metricContext = mctx;

        Stability stability = new Stability.b_2()
                .b(Stability.Kind.ANR)
                .b(Stability.Kind.TOMBSTONE)
                .a();

        CloudGameApi stabilityApi = CloudGameApi.getInstance(mctx.getApplication());

        try {
            stabilityApi.registerStabilityListener(stability, this, mctx.getDefaultInnerHandler());
        } catch (Throwable t) {
            t.printStackTrace();
            // The failure is logged through TLog as well as printed, so it reaches the app log and
            // not only standard error.
            TLog.loge(TAG, "onStart fail.", t);
        }
    }

    @Override
    public void onStop() {
        // With no saved context, onStart never ran and there is nothing to unregister.
        if (metricContext != null) {
            CloudGameApi stabilityApi = CloudGameApi.getInstance(metricContext.getApplication());
            try {
                stabilityApi.unregisterStabilityListener(this);
            } catch (Throwable t) {
                t.printStackTrace();
                TLog.loge(TAG, "onStop fail.", t);
            }
        }
    }
}
