/*
 * Reports excessive power drain from the system diagnosis library as MetricKit events, split by
 * the power type of each metric. onStart registers this object with CloudGameApi for
 * PowerThermal.Kind.POWER_EXCESSIVE_DRAIN. onPowerThermalReported then walks the payload's metric
 * list and sends every metric through dispatchWith, which builds the shared four-field map. onStop
 * reuses the context saved in onStart to unregister.
 */
package com.taobao.metrickit.honor.event.powerthermal;

import android.os.Handler;

import androidx.annotation.NonNull;

import com.hihonor.mcs.system.diagnosis.core.powerthermal.PowerThermal;
import com.hihonor.mcs.system.diagnosis.core.powerthermal.PowerThermalMetric;
import com.hihonor.mcs.system.diagnosis.core.powerthermal.PowerThermalPayload;
import com.hihonor.mcs.system.diagnosis.core.powerthermal.a_2;
import com.taobao.metrickit.context.MetricContext;
import com.taobao.metrickit.event.EventSource;
import diagnosis.CloudGameApi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PowerThermalEventSource extends EventSource implements a_2 {
    private MetricContext metricContext;

    public PowerThermalEventSource(Handler handler) {
        super(handler);
    }

    @NonNull
    @Override
    protected int[] dispatchTypes() {
        // 40 is the catch-all type, 41 is CPU and 42 is network; these are the only codes
        // dispatchWith ever receives.
        return new int[]{40,
                41,
                42};
    }

    @NonNull
    @Override
    public String geTag() {
        return "switch_honor_power_thermal_event";
    }

    /**
     * Every event carries the same keys whatever its type: pid, the power type as a string,
     * happenTime and diagInfo.
     */
    private void dispatchWith(int eventType, PowerThermalMetric powerThermalMetric){
        Map<String, Object> data = new HashMap<>();
        data.put("pid", powerThermalMetric.getPid());
        data.put("powerType", powerThermalMetric.getPowerType().toString());
        data.put("happenTime", powerThermalMetric.getHappenTime());
        data.put("diagInfo", powerThermalMetric.getDiagInfo());

        dispatchEvent(eventType,data);
    }

    @Override
    public void onPowerThermalReported(PowerThermalPayload payload) {
        List<PowerThermalMetric> powerThermalMetrics = payload.getPowerThermalMetrics();
        if (powerThermalMetrics != null && !powerThermalMetrics.isEmpty()) {
            for (PowerThermalMetric powerThermalMetric : powerThermalMetrics) {
                // The null check is needed because a switch on a null enum throws
                // NullPointerException, which would abandon the rest of the list.
                if (powerThermalMetric.getPowerType() == null) continue;
                switch (powerThermalMetric.getPowerType()) {
                    case CPU:
                        dispatchWith(41,powerThermalMetric);
                        break;
                    case NETWORK:
                        dispatchWith(42,powerThermalMetric);
                        break;
                    // Any non-null type other than CPU or NETWORK lands here. For example, a list
                    // of CPU, NETWORK and one other type dispatches 41, 42, 40 in that order.
                    default:
                        dispatchWith(40,powerThermalMetric);
                }
            }
        }
    }

    @Override
    public void onStart(MetricContext metricContext) {
        // The context is kept before registering, so onStop can unregister even if registration
        // threw.
        this.metricContext = metricContext;
        PowerThermal powerThermal = new PowerThermal.b_2()
                .b(PowerThermal.Kind.POWER_EXCESSIVE_DRAIN)
                .a();

        CloudGameApi powerThermalApi = CloudGameApi.getInstance(metricContext.getApplication());
        // Registration errors of any kind are caught and printed, so onStart never throws them.
        try {
            powerThermalApi.registerPowerThermalListener(powerThermal,
                    this,
                    metricContext.getDefaultInnerHandler());
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        // Without a prior onStart there is no context, and nothing is unregistered.
        if (metricContext != null) {
            CloudGameApi powerThermalApi =  CloudGameApi.getInstance(metricContext.getApplication());
            try {
                powerThermalApi.unregisterPowerThermalListener(this);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }
}
