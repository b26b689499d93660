/*
 * Turns temperature-change snapshots (event 53) into stored rise records, an event and a log line.
 * A snapshot is used only when its status has advanced and the app is in the foreground. The
 * process CPU load between the snapshot's last and current samples is computed first. A record is
 * stored only when the new level's ordinal is at least the configured minimum. Event 54 carrying
 * the snapshot time is dispatched, and the log line is written, for every snapshot that passes the
 * first check, whether or not a record was stored.
 */
package com.taobao.metrickit.honor.processor.pressure;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.hihonor.mcs.system.diagnosis.core.pressure.TemperatureWatchPoint;
import com.hihonor.mcs.system.diagnosis.core.resource.PowerUsageStats;
import com.taobao.metrickit.context.MetricContext;
import com.taobao.metrickit.context.RuntimeConfig;
import com.taobao.metrickit.event.EventCenter;
import com.taobao.metrickit.honor.collector.powerthermal.TemperatureChangeCollector;
import com.taobao.metrickit.honor.collector.powerthermal.PowerThermalSnapshot;
import com.taobao.metrickit.model.IDomainStorage;
import com.taobao.metrickit.processor.MetricProcessor;
import com.taobao.monitor.performance.cpu.LinuxTaskTracker;
import com.taobao.monitor.performance.cpu.TaskStat;
import com.taobao.tao.log.TLog;

import java.util.HashMap;
import java.util.Map;

/**
 * records a temperature rise under "temperatureRise/{toTime}" when the level reaches the configured
 * minimum level, then dispatches event 54 and logs the change
 */
public class TemperatureRiseProcessor extends MetricProcessor<TemperatureChangeCollector, PowerThermalSnapshot> {

    private static final String TAG = "MetricKit.TemperatureRiseProcessor";

    /**
     * True until the first record is stored by this instance. It lets later readers find the first
     * qualifying rise since the processor was created.
     */
    private boolean isFirst = true;

    @Keep
    public TemperatureRiseProcessor(@NonNull MetricContext metricContext
        , @Nullable IDomainStorage storage
        , @NonNull TemperatureChangeCollector metricCollector) {
        super(metricContext, storage, metricCollector);
    }

    @Override
    protected int[] getProcessEvents() {
        return new int[] { 53 };
    }

    @Override
    protected void doProcess(@NonNull PowerThermalSnapshot data) {

        //skip invalid data or when the app is in background
        if (!data.hasStatusAdvanced() || getMetricContext().isInBackground()) {
            // Reached when the snapshot shows no status advance or the app is in the background.
            // No record, event or log is produced.
            return;
        }

        // The runtime config can lower or raise the threshold. Without it, only levels at or above
        // the ordinal of THERMAL_STATUS_SEVERE are stored.
        long minLevelOrdinal = RuntimeConfig.getLong("config_honor_temperature_min_level_ordinal"
            , TemperatureWatchPoint.TemperatureStatus.THERMAL_STATUS_SEVERE.ordinal());

        float avgCpuLoad = computeProcessLoadRate(data.getCurrentCpuTime(), data.getCurrentTaskStat()
            , data.getLastCpuTime(), data.getLastTaskStat());

        //add data
        if (data.getCurrentStatusOrdinal() >= minLevelOrdinal) {
            // Only reached when the current status ordinal meets the threshold. For example, with
            // the default, a rise that ends below SEVERE is logged and dispatched but not stored.
            IDomainStorage quotaStorage = getStorage().getSubDomain("temperatureRise");
            // Each record gets its own subdomain named by the snapshot's current time, so a later
            // rise with the same current time writes into the same record.
            IDomainStorage storage = quotaStorage
                .getSubDomain(String.valueOf(data.getCurrentTime()));

            // The power usage breakdown is optional. Every component value is stored as its string
            // form.
            if (data.getPowerUsageStats() != null) {
                PowerUsageStats stat = data.getPowerUsageStats();
                storage.getSubDomain("powerUsageStats").getEditor()
                    .putString("audio", String.valueOf(stat.getAudio()))
                    .putString("bluetooth", String.valueOf(stat.getBluetooth()))
                    .putString("camera", String.valueOf(stat.getCamera()))
                    .putString("cpu", String.valueOf(stat.getCpu()))
                    .putString("display", String.valueOf(stat.getDisplay()))
                    .putString("gnss", String.valueOf(stat.getGnss()))
                    .putString("modem", String.valueOf(stat.getModem()))
                    .putString("sensor", String.valueOf(stat.getSensor()))
                    .putString("wifi", String.valueOf(stat.getWifi()))
                    .putString("gpu", String.valueOf(stat.getGPU()))
                    .putString("others", String.valueOf(stat.getOthers()))
                    .commit();
            }
            storage.getEditor()
                .putBoolean("isFirst", isFirst)
                .putBoolean("saveMode", data.isSaveMode())
                .putBoolean("isCharging", data.isCharging())
                .putString("firstLevel", data.getFirstLevel())
                .putLong("processStartTime", getMetricContext().getProcessStartTime())
                .putString("fromLevel", data.getLastStatus())
                .putString("toLevel", data.getCurrentStatus())
                .putLong("fromTime", data.getLastTime())
                .putLong("toTime", data.getCurrentTime())
                .putString("chargeRecord", data.getChargeNodesJson())
                .putString("event", data.getPageNodesJson())
                .putFloat("avgCpuLoad", avgCpuLoad)
                .putLong("topPageResumeTime", data.getTopPageResumeTime())
                .putString("currActivity", getMetricContext().getCurrActivityName())
                .putString("currFragment", getMetricContext().getCurrFragmentName())
                .putString("schemaUrl", getMetricContext().getSchemaUrl())
                .commit();
            // Cleared only after a record is committed, so snapshots below the threshold leave it
            // true.
            isFirst = false;

        }
        //dispatch event
        Map<String, Object> map = new HashMap<>();
        // The map carries only the snapshot's current time, which also names the stored record
        // subdomain when one was written.
        map.put("time", data.getCurrentTime());
        EventCenter.getInstance().of(this).dispatchEvent(54, map);
        //log
        try {
            JSONObject args = new JSONObject();
            args.put("saveMode", data.isSaveMode());
            args.put("isCharging", data.isCharging());
            args.put("firstLevel", data.getFirstLevel());
            args.put("processStartTime", getMetricContext().getProcessStartTime());
            args.put("fromLevel", data.getLastStatus());
            args.put("toLevel", data.getCurrentStatus());
            args.put("fromTime", data.getLastTime());
            args.put("toTime", data.getCurrentTime());
            args.put("chargeRecord", data.getChargeNodesJson());
            args.put("event", data.getPageNodesJson());
            args.put("avgCpuLoad", avgCpuLoad);
            args.put("currActivity", getMetricContext().getCurrActivityName());
            args.put("currFragment", getMetricContext().getCurrFragmentName());
            args.put("schemaUrl", getMetricContext().getSchemaUrl());
            // Written at error level, so the rise shows up in the log even when no record was
            // stored.
            TLog.loge(TAG, args.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param timeStamps particular timestamps
     * @param processStat particular process cpu stat
     * @param prevTimeStamps previous timestamps
     * @param prevProcessStat  previous process cpu stat
     * @return cpu load rate of process
     */
    private float computeProcessLoadRate(long[] timeStamps, TaskStat processStat, long[] prevTimeStamps
        , TaskStat prevProcessStat) {
        // Both samples need a two-element timestamp array and a task stat. Otherwise the load is
        // reported as 0.
        if (timeStamps == null || timeStamps.length != 2 || processStat == null) {
            return 0.0f;
        }
        if (prevTimeStamps == null || prevTimeStamps.length != 2 || prevProcessStat == null) {
            return 0.0f;
        }

        float value = 0;
        // Only the first timestamp element is used as the elapsed-time base.
        long systemDiff = timeStamps[0] - prevTimeStamps[0];
        long processDiff = processStat.stime + processStat.utime - prevProcessStat.stime - prevProcessStat.utime;
        if (systemDiff > 0) {
            // Here stime + utime is in jiffies, and 1000 / jiffyHz turns jiffies into
            // milliseconds. For example, with jiffyHz 100 and a process diff of 50 jiffies, that
            // is 500 ms. Over a systemDiff of 1000 this gives 0.5. A systemDiff of zero or less
            // leaves the value at 0.
            value = (1000f / LinuxTaskTracker.getJiffyHz()) * processDiff / systemDiff;
        }
        return value;
    }

}
