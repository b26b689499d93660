/*
 * Handles power-thermal events 40, 41 and 42 in two steps. It counts each event under a subdomain
 * named by its powerType in the main storage. It then stores the event's diagInfo JSON, plus an
 * uptime stamp and the pid, in the big-data storage under the "detail" subdomain, keyed by
 * happenTime.
 */
package com.taobao.metrickit.honor.processor.powerthermal;

import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.taobao.metrickit.collector.DefaultCollector;
import com.taobao.metrickit.collector.CollectResult;
import com.taobao.metrickit.context.MetricContext;
import com.taobao.metrickit.model.IDomainStorage;
import com.taobao.metrickit.processor.MetricProcessor;

import org.json.JSONObject;

/**
 * 1. 记录发热次数，子域名为 powerType
 * keys：count
 *
 */
public class PowerThermalProcessor extends MetricProcessor<DefaultCollector, CollectResult> {
    /**
     * Separate storage for the bulky per-event JSON detail, so the main storage holds only the
     * counters.
     */
    private final IDomainStorage bigDataStorage;

    public PowerThermalProcessor(MetricContext metricContext
        , IDomainStorage storage
        , IDomainStorage bigDataStorage
        , DefaultCollector collector) {
        super(metricContext, storage, collector);
        this.bigDataStorage = bigDataStorage;
    }

    @Override
    protected int[] getProcessEvents() {
        return new int[] { 40, 41, 42 };
    }

    @Override
    protected void doProcess(@NonNull CollectResult data) {
        // Events without a powerType are dropped before anything is counted.
        String type = data.getEventData("powerType", null);
        if (type == null) {
            return;
        }
        //add power thermal count
        getStorage().getSubDomain(type).getEditor().incrementInt("count").commit();
        //record original event detail
        try {
            // The count is already committed here. If diagInfo fails to parse, or any later step
            // throws, only the detail record is lost.
            JSONObject diagInfo = new JSONObject(data.getEventStringData("diagInfo"));
            diagInfo.put("eventTime", SystemClock.uptimeMillis());
            diagInfo.put("pid", data.getEventIntData("pid", -1));
            // The fallback is wall-clock seconds (e.g. 1700000000123 ms gives 1700000000). Two
            // events with the same happenTime write the same detail key.
            long happenTime = data.getEventData("happenTime"
                , System.currentTimeMillis() / 1000L);
            bigDataStorage.getSubDomain("detail")
                .getEditor()
                .putString(String.valueOf(happenTime), diagInfo.toString())
                .commit();
        } catch (Exception e) { //ignore e
        }
    }
}
