/*
 * Turns process-kill reports from the system diagnosis library into MetricKit events. onStart
 * builds a Stability value from Stability.Kind.KILLED and registers this object with it through
 * CloudGameApi. After that, each KilledMetric in a reported StabilityPayload becomes one event of
 * type 61. onStop uses the context kept by onStart to unregister, so it does nothing unless
 * onStart ran first.
 */
package com.taobao.metrickit.honor.event.exit;

import android.os.Handler;

import androidx.annotation.NonNull;

import com.hihonor.mcs.system.diagnosis.core.stability.KilledMetric;
import com.hihonor.mcs.system.diagnosis.core.stability.Stability;
import com.hihonor.mcs.system.diagnosis.core.stability.StabilityPayload;
import com.hihonor.mcs.system.diagnosis.core.stability.a_2;
import com.taobao.metrickit.context.MetricContext;
import com.taobao.metrickit.event.EventSource;
import diagnosis.CloudGameApi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * app主动感知退出.
 */
public class AppExitEventSource extends EventSource implements a_2 {
    private MetricContext metricContext;


    public AppExitEventSource(Handler handler) {
        super(handler);
    }

    @NonNull
    @Override
    protected int[] dispatchTypes() {
        // Type 61 is the only code this class passes to dispatchEvent.
        return new int[]{61};
    }

    @NonNull
    @Override
    public String geTag() {
        return "switch_honor_killed_event";
    }

    @Override
    public void onStabilityReported(StabilityPayload stabilityPayload) {
        List<KilledMetric> killedMetrics = stabilityPayload.getKilledMetrics();
        // A null or empty killed list dispatches nothing. A payload with three KilledMetric
        // entries dispatches three separate events, in list order.
        if (killedMetrics != null && !killedMetrics.isEmpty()) {
            for (KilledMetric killedMetric : killedMetrics) {
                Map<String, Object> data = new HashMap<>();
                data.put("processName", killedMetric.getProcessName());
                data.put("happenTime", killedMetric.getHappenTime());
                data.put("pid", killedMetric.getPid());
                // The kill type is stored as its string form, not as the enum value.
                data.put("type", killedMetric.getType().toString());
                data.put("trustStack", killedMetric.getTrustStack());
                data.put("diagInfo", killedMetric.getDiagInfo());

                dispatchEvent(61,data);
            }
        }
    }

    @Override
    public void onStart(MetricContext mctx) {
        // The context is stored before registering, so onStop still tries to unregister even when
        // the registration below threw.
        this.metricContext = mctx;
        Stability stability = new Stability.b_2().b(Stability.Kind.KILLED).a();
        CloudGameApi stabilityApi = CloudGameApi.getInstance(mctx.getApplication());

        try {
            stabilityApi.registerStabilityListener(stability, this, mctx.getDefaultInnerHandler());
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        if (metricContext != null) {
            CloudGameApi stabilityApi = CloudGameApi.getInstance(metricContext.getApplication());
            try {
                stabilityApi.unregisterStabilityListener(this);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }
}
