/*
 * Implements IMonitorHandler by sending passport monitoring events to AppMonitor (alarms, counters
 * and measures) and to a page procedure (properties and stages). That procedure belongs to the
 * given fragment, or to the current activity when the fragment is null. Measures and failed JSON
 * alarms are also copied as flat string maps to an optional BizStatHandler through
 * reportMonitorData. The constructor registers the "Passport"/"performance" dimension and measure
 * sets before any report is made. If a method's id is supported by InstrumentAPI, the call goes to
 * $surgeonFlag and the method's own body is skipped.
 */
package com.r2.diablo.sdk.passport.account.base.monitor;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.r2.diablo.base.monitor.BizStatHandler;
import com.taobao.monitor.procedure.IProcedure;
import com.taobao.monitor.procedure.ProcedureManagerProxy;

import java.util.HashMap;
import java.util.Map;

public class DefaultMonitorHandler implements IMonitorHandler {
    /**
     * When InstrumentAPI.support accepts this flag with a method's id, that method hands itself
     * and its arguments to surgeon$dispatch and returns that result instead of running its body.
     */
    private static transient com.alibaba.surgeon.bridge.ISurgeon $surgeonFlag;

    private BizStatHandler bizStatHandler;

    /**
     * Registration runs before the handler is stored, so if it throws, the exception is only
     * printed, bizStatHandler stays null and every later copy to it is dropped.
     */
    public DefaultMonitorHandler(BizStatHandler bizStatHandler) {
        try {
            initAppMonitor();
            this.bizStatHandler = bizStatHandler;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initAppMonitor() {
        if( com.alibaba.surgeon.instrument.InstrumentAPI.support($surgeonFlag,"-884909354")) {
            $surgeonFlag.surgeon$dispatch("-884909354",new Object[]{this});
            return;
        }
        // Declares nine dimension names and the single measure "status" for module "Passport",
        // point "performance"; a Stat commit to that point has only these names registered here.
        DimensionSet dimensionSet = DimensionSet.create();
        dimensionSet.addDimension("manifestUrl");
        dimensionSet.addDimension("preloadUrl");
        dimensionSet.addDimension("currentPageUrl");
        dimensionSet.addDimension("isPreloadHit");
        dimensionSet.addDimension("errorCode");
        dimensionSet.addDimension("errorMsg");
        dimensionSet.addDimension("isManifest");
        dimensionSet.addDimension("isFragment");
        dimensionSet.addDimension("values");

        MeasureSet measureSet = MeasureSet.create();
        measureSet.addMeasure("status");
        AppMonitor.register("Passport", "performance", measureSet, dimensionSet);
    }

    /**
     * A null input gives an empty map. Each value is turned into a string with String.valueOf, so a
     * null value becomes "null".
     */
    private HashMap<String, String> json2Map(JSONObject in) {
        if( com.alibaba.surgeon.instrument.InstrumentAPI.support($surgeonFlag,"1334975750")) {
            return (HashMap<String, String>) $surgeonFlag.surgeon$dispatch("1334975750",new Object[]{this,in});
        }
        HashMap<String, String> out = new HashMap<>();
        if (in != null) {
            for (Map.Entry<String, Object> item : in.entrySet()) {
                out.put(item.getKey(), String.valueOf(item.getValue()));
            }
        }
        return out;
    }

    /**
     * With no bizStatHandler the data is dropped silently, so the AppMonitor commits made
     * alongside it still happen.
     */
    private void reportMonitorData(String key, HashMap<String, String> data) {
        if( com.alibaba.surgeon.instrument.InstrumentAPI.support($surgeonFlag,"-1941749042")) {
            $surgeonFlag.surgeon$dispatch("-1941749042",new Object[]{this,key,data});
            return;
        }
        if (bizStatHandler != null) {
            bizStatHandler.stat(key, data);
        }
    }

    @Override
    public void addProperty(final String key, final Object value, final Fragment fragment) {
        if( com.alibaba.surgeon.instrument.InstrumentAPI.support($surgeonFlag,"-2122073389")) {
            $surgeonFlag.surgeon$dispatch("-2122073389",new Object[]{this,key,value,fragment});
            return;
        }
        // A null fragment falls back to the current activity's procedure; a missing or no longer
        // alive procedure makes the call a no-op.
        IProcedure procedure = null;
        if (fragment != null) {
            procedure = ProcedureManagerProxy.PROXY.getFragmentProcedure(fragment);
        } else {
            procedure = ProcedureManagerProxy.PROXY.getCurrentActivityProcedure();
        }

        if (procedure != null && procedure.isAlive()) {
            procedure.addProperty(key, value);
        }
    }

    @Override
    public void addStage(final String key, final long time, final Fragment fragment) {
        if( com.alibaba.surgeon.instrument.InstrumentAPI.support($surgeonFlag,"1357781968")) {
            $surgeonFlag.surgeon$dispatch("1357781968",new Object[]{this,key,time,fragment});
            return;
        }
        // Same procedure choice as addProperty; the stage is named by key and stamped with the
        // caller's time, not the current clock.
        IProcedure procedure = null;
        if (fragment != null) {
            procedure = ProcedureManagerProxy.PROXY.getFragmentProcedure(fragment);
        } else {
            procedure = ProcedureManagerProxy.PROXY.getCurrentActivityProcedure();
        }

        if (procedure != null && procedure.isAlive()) {
            procedure.stage(key, time);
        }
    }

    @Override
    @Deprecated
    public void reportAlarmFail(String modelName, String monitorPoint, String errorCode, String errorMsg, String arg) {
        if( com.alibaba.surgeon.instrument.InstrumentAPI.support($surgeonFlag,"1434640226")) {
            $surgeonFlag.surgeon$dispatch("1434640226",new Object[]{this,modelName,monitorPoint,errorCode,errorMsg,arg});
            return;
        }
        AppMonitor.Alarm.commitFail(modelName, monitorPoint, errorCode, errorMsg, arg);
    }

    @Override
    @Deprecated
    public void reportAlarmSuccess(String modelName, String monitorPoint, String arg) {
        if( com.alibaba.surgeon.instrument.InstrumentAPI.support($surgeonFlag,"-876400841")) {
            $surgeonFlag.surgeon$dispatch("-876400841",new Object[]{this,modelName,monitorPoint,arg});
            return;
        }
        AppMonitor.Alarm.commitSuccess(modelName, monitorPoint, arg);
    }


    @Override
    public void reportMeasure(String modelName, String monitorPoint, Map<String, String> dimenss, Map<String, Double> measures) {
        if( com.alibaba.surgeon.instrument.InstrumentAPI.support($surgeonFlag,"126149237")) {
            $surgeonFlag.surgeon$dispatch("126149237",new Object[]{this,modelName,monitorPoint,dimenss,measures});
            return;
        }
        // A null dimension or measure map skips both the AppMonitor commit and the copy.
        if (dimenss != null && measures != null) {
            try {
                AppMonitor.Stat.commit(modelName, monitorPoint, DimensionValueSet.fromStringMap(dimenss), MeasureValueSet.create(measures));

                // Measures are turned into strings first and dimensions are added after, so a
                // dimension overwrites a measure with the same key; e.g. measures {"status":1.0}
                // and dimensions {"status":"x","errorCode":"7"} give
                // {"status":"x","errorCode":"7"}.
                HashMap<String, String> map = new HashMap<>();
                for (String key : measures.keySet()) {
                    map.put(key, String.valueOf(measures.get(key)));
                }
                map.putAll(dimenss);
                // The copy always goes under "Passport-performance", whatever modelName and
                // monitorPoint were.
                reportMonitorData("Passport-performance", map);
            } catch (Throwable e) {

            }
        }
    }

    @Override
    public void reportCount(String modelName, String monitorPoint, String counterName, double value) {
        if( com.alibaba.surgeon.instrument.InstrumentAPI.support($surgeonFlag,"2112554928")) {
            $surgeonFlag.surgeon$dispatch("2112554928",new Object[]{this,modelName,monitorPoint,counterName,value});
            return;
        }
        // Only AppMonitor receives counters; nothing is copied to bizStatHandler.
        AppMonitor.Counter.commit(modelName, monitorPoint, counterName, value);
    }

    @Override
    public void reportStage(String stageName, Map<String, Object> propertys, long startTime, Fragment fragment) {
        if( com.alibaba.surgeon.instrument.InstrumentAPI.support($surgeonFlag,"-1705654654")) {
            $surgeonFlag.surgeon$dispatch("-1705654654",new Object[]{this,stageName,propertys,startTime,fragment});
            return;
        }
        // A zero startTime or null property map means nothing is recorded, not even the stage.
        if (startTime != 0 && propertys != null) {
            try {
                IProcedure procedure = null;
                if (fragment != null) {
                    procedure = ProcedureManagerProxy.PROXY.getFragmentProcedure(fragment);
                } else {
                    procedure = ProcedureManagerProxy.PROXY.getCurrentActivityProcedure();
                }

                if (procedure != null && procedure.isAlive()) {
                    // Entries with a null or empty key or a null value are skipped; the rest are
                    // attached before the stage so they are on the procedure when it is stamped.
                    for (Map.Entry<String, Object> entry : propertys.entrySet()) {
                        String key = entry.getKey();
                        if (TextUtils.isEmpty(key)) {
                            continue;
                        }
                        Object value = entry.getValue();
                        if (value != null) {
                            procedure.addProperty(key, value);
                        }
                    }
                    // The stage is recorded even when every property entry was skipped.
                    procedure.stage(stageName, startTime);
                }
            } catch (Throwable e) {

            }
        }
    }

    @Override
    public void reportAlarmFail(String modelName, String monitorPoint, @NonNull JSONObject data, String errorCode, String errorMsg) {
        if( com.alibaba.surgeon.instrument.InstrumentAPI.support($surgeonFlag,"-581082624")) {
            $surgeonFlag.surgeon$dispatch("-581082624",new Object[]{this,modelName,monitorPoint,data,errorCode,errorMsg});
            return;
        }
        // data is serialized here before json2Map runs, so it must be non-null as annotated, and
        // json2Map's null branch is not reached from this call.
        AppMonitor.Alarm.commitFail(modelName, monitorPoint, data.toJSONString(), errorCode, errorMsg);
        HashMap<String, String> map = json2Map(data);
        // These three keys are put after data is copied, so they overwrite same-named keys from
        // data.
        map.put("success", "false");
        map.put("errorCode", errorCode);
        map.put("errorMsg", errorMsg);
        // The copy key joins model and point with a dash, e.g. "Passport" and "performance" give
        // "Passport-performance".
        reportMonitorData(modelName + "-" + monitorPoint, map);
    }

    @Override
    public void reportAlarmSuccess(String modelName, String monitorPoint, JSONObject data) {
        if( com.alibaba.surgeon.instrument.InstrumentAPI.support($surgeonFlag,"778112483")) {
            $surgeonFlag.surgeon$dispatch("778112483",new Object[]{this,modelName,monitorPoint,data});
            return;
        }
        // data is serialized into the alarm's arg, so a null data throws; unlike the fail path,
        // nothing is copied to bizStatHandler.
        AppMonitor.Alarm.commitSuccess(modelName, monitorPoint, data.toJSONString());
    }
}
