/*
 * Carries one collection window's result: the previous and current input-data maps, whose status,
 * status_ordinal and time keys the accessors parse, plus the power-save and charging flags, page
 * and charge node registries, task statistics and CPU-time arrays from both ends of the window,
 * and power usage stats. getPageNodesJson and getChargeNodesJson flatten the registries into JSON
 * array strings, and hasStatusAdvanced compares the two status ordinals.
 */
package com.taobao.metrickit.honor.collector.powerthermal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hihonor.mcs.system.diagnosis.core.resource.PowerUsageStats;
import com.taobao.monitor.performance.common.ParseUtil;
import com.taobao.monitor.performance.cpu.TaskStat;

import java.util.Iterator;
import java.util.Map;

import tn.ApiRegistry;

/**
 * 温度变化采集结果
 */
public class PowerThermalSnapshot {
    private Map<String, ?> lastData;
    private Map<String, ?> currentData;
    /**
     * Status recorded at the collector's first collection and carried unchanged into every later
     * snapshot.
     */
    private String firstLevel;
    private boolean saveMode;
    private boolean charging;
    private long topPageResumeTime;
    /**
     * These are the registries the collector hands over at collect time. It starts fresh ones
     * afterwards, so later events no longer reach these.
     */
    private ApiRegistry<TemperatureChangeCollector.PageNode> pageNodes;
    private ApiRegistry<TemperatureChangeCollector.ChargeNode> chargeNodes;
    private TaskStat lastTaskStat;
    private TaskStat currentTaskStat;
    /**
     * CPU-time arrays from CpuUsageTracker.getCpuTime at the previous and the current collection.
     */
    private long[] lastCpuTime;
    private long[] currentCpuTime;
    private PowerUsageStats powerUsageStats;

    public PowerThermalSnapshot(@NonNull Map<String, ?> lastData, @NonNull Map<String, ?> currentData, @NonNull String firstLevel, boolean saveMode, boolean charging, long topPageResumeTime,
                                ApiRegistry<TemperatureChangeCollector.PageNode> pageNodes, ApiRegistry<TemperatureChangeCollector.ChargeNode> chargeNodes, TaskStat lastTaskStat,
                                TaskStat currentTaskStat, long[] lastCpuTime, long[] currentCpuTime, PowerUsageStats powerUsageStats) {
        this.lastData = lastData;
        this.currentData = currentData;
        this.firstLevel = firstLevel;
        this.saveMode = saveMode;
        this.charging = charging;
        this.topPageResumeTime = topPageResumeTime;
        this.pageNodes = pageNodes;
        this.chargeNodes = chargeNodes;
        this.lastTaskStat = lastTaskStat;
        this.currentTaskStat = currentTaskStat;
        this.lastCpuTime = lastCpuTime;
        this.currentCpuTime = currentCpuTime;
        this.powerUsageStats = powerUsageStats;
    }
    /**
     * Empty snapshot that the collector returns on its first collection. Every reference stays
     * null, so hasStatusAdvanced returns false for it.
     */
    public PowerThermalSnapshot(){ }

    public String getChargeNodesJson(){
        // Emits one {status, time} object per charge node in the registry's iteration order; time
        // is the uptime millisecond value the collector stored.
        JSONArray ja=new JSONArray();
        Iterator<TemperatureChangeCollector.ChargeNode> it= chargeNodes.iterator();
        while(it.hasNext()){
            TemperatureChangeCollector.ChargeNode e=it.next();
            JSONObject j=new JSONObject();
            j.put("status", e.status);
            j.put("time", e.time);
            ja.add(j);
        }
        return ja.toJSONString();
    }

    public String getPageNodesJson(){
        // Each element carries the page name, schema URL, the CPU load samples recorded while the
        // node was newest, the uptime timestamp and the lifecycle name.
        JSONArray ja=new JSONArray();
        Iterator<TemperatureChangeCollector.PageNode> it= pageNodes.iterator();
        while(it.hasNext()){
            TemperatureChangeCollector.PageNode e=it.next();
            JSONObject j=new JSONObject();
            j.put("pageName", e.pageName);
            j.put("schemaUrl", e.schemaUrl);
            j.put("processCpuLoad", e.processCpuLoad);
            j.put("time", e.time);
            j.put("lifecycle", e.lifecycle);
            ja.add(j);
        }
        return ja.toJSONString();
    }

    public boolean hasStatusAdvanced(){
        // Missing or unparsable ordinals count as 0. Last 1 and current 2 yields true, equal
        // ordinals yield false, and a null map on either side also yields false.
        return currentData!=null && lastData!=null &&
                ParseUtil.parseInt(currentData.get("status_ordinal"), 0)>
                        ParseUtil.parseInt(lastData.get("status_ordinal"), 0);
    }

    @Nullable public String getLastStatus() {
        return ParseUtil.getSafeString(lastData.get("status"), null);
    }
    public long getLastTime() {
        // Returns -1 when the time entry is absent or unparsable, the same default that
        // collectPowerUsageStats checks against.
        return ParseUtil.parseLong(lastData.get("time"), -1);
    }

    public long[] getCurrentCpuTime() {
        return currentCpuTime;
    }

    public TaskStat getCurrentTaskStat() {
        return currentTaskStat;
    }

    @NonNull public String getFirstLevel() {
        return firstLevel;
    }

    public long[] getLastCpuTime() {
        return lastCpuTime;
    }

    public TaskStat getLastTaskStat() {
        return lastTaskStat;
    }

    public PowerUsageStats getPowerUsageStats() {
        return powerUsageStats;
    }

    public long getTopPageResumeTime() {
        return topPageResumeTime;
    }

    public boolean isCharging() {
        return charging;
    }

    public boolean isSaveMode() {
        return saveMode;
    }
    @Nullable public String getCurrentStatus() {
        return ParseUtil.getSafeString(currentData.get("status"), null);
    }
    /**
     * Falls back to 0 when status_ordinal is missing or unparsable, the same default
     * hasStatusAdvanced uses.
     */
    public int getCurrentStatusOrdinal() {
        return ParseUtil.parseInt(currentData.get("status_ordinal"), 0);
    }

    public long getCurrentTime() {
        return ParseUtil.parseLong(currentData.get("time"), -1);
    }
}
