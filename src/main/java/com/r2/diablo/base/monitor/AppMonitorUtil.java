/*
 * Reports SDK health to the AppMonitor and UT analytics libraries as success and failure alarms,
 * timing statistics, and custom UT hits for router and Windvane events, all under the module
 * string in MONITOR_MODULE. init() must run first. It initializes DiablobaseAnalytics, registers
 * the dimension and measure layouts for four statistic points, and only then sets
 * isAppMonitorEnabled. Every commit method checks that flag together with the app options' monitor
 * status before sending anything. Each public method, and the range helper, first offers its call
 * to the $surgeonFlag hook and returns at once if the hook takes it. Statistic and UT commits
 * catch and log exceptions; the alarm commits do not.
 */
package com.r2.diablo.base.monitor;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.Measure;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.base.DiablobaseApp;
import com.r2.diablo.base.analytics.DiablobaseAnalytics;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import java.util.HashMap;
import java.util.Map;

import AppLog.Logger3;

/**
 * Monitor util<br>
 *
 */
public class AppMonitorUtil {

    /**
     * Hook consulted at the start of every method: InstrumentAPI.support is asked with that
     * method's own id string, and when it answers yes the arguments are boxed into an Object[] and
     * handed to surgeon$dispatch instead of running the body. Nothing in this class assigns it.
     */
    private static transient ISurgeon $surgeonFlag;

    /**
     * Prepended to the log lines written by the commit methods.
     */
    public static final String TAG = "DiabloMonitor";

    /**
     * Module name passed as the first argument of every AppMonitor register, alarm and stat call
     * and of every UT hit, so all points here are grouped under one module.
     */
    private static final String MONITOR_MODULE = "Dialobase";

    /**
     * Event id given to UTOriginalCustomHitBuilder by the Windvane method and all three router
     * methods; the page name passed next to it (Windvane or Router) is what sets those hits apart.
     */
    private static final int BIZ_EVENT_ID = 19999;

    /**
     * Statistic point for initialization timing; init() registers it with five dimensions and
     * startTime/endTime measures, and commitComponentInitMonitor commits to it.
     */
    public static final String MONITOR_POINT_INIT = "DiabloInit";
    // 初始化子任务监控点
    public static final String MONITOR_POINT_ANALYTICS_INIT = "AnalyticsInit";
    public static final String MONITOR_POINT_CLOUDSTORAGE_INIT = "CloudStorageInit";
    public static final String MONITOR_POINT_COMPONENT_INIT = "ComponentInit";
    public static final String MONITOR_POINT_CONFIG_INIT = "ConfigInit";
    public static final String MONITOR_POINT_CRASHLYTICS_INIT = "CrashlyticsInit";
    public static final String MONITOR_POINT_DATA_INIT = "DataInit";
    public static final String MONITOR_POINT_DOWNLOADER_INIT = "DownloaderInit";
    public static final String MONITOR_POINT_IMAGE_INIT = "ImageInit";
    public static final String MONITOR_POINT_LOCALSTORAGE_INIT = "LocalStorageInit";
    public static final String MONITOR_POINT_MEDIA_INIT = "MediaInit";
    public static final String MONITOR_POINT_MESSAGING_INIT = "MessagingInit";
    public static final String MONITOR_POINT_PERF_INIT = "PerfInit";
    public static final String MONITOR_POINT_ROUTER_INIT = "RouterInit";
    public static final String MONITOR_POINT_SECURITY_INIT = "SecurityInit";
    /**
     * Also used in this class as the statistic point that init() registers and
     * commitComponentLaunchMonitor commits to.
     */
    public static final String MONITOR_POINT_TASK_LAUNCHER = "TaskLauncher";
    public static final String MONITOR_POINT_WEBVIEW_INIT = "WebViewInit";

    // 路由监控
    public static final String MONITOR_POINT_ROUTER = "Router";

    /**
     * Point for component API reporting: commitComponentApiError and commitComponentApiSuccess
     * raise alarms on it with the api string as the argument, and commitComponentApiMonitor
     * commits timing statistics to it under the layout registered in init().
     */
    private static final String MONITOR_POINT_COMPONENT_API = "Api";
    /**
     * Point shared by the JS call alarms and by the JS bridge timing statistic that init()
     * registers with jsBridge and async dimensions.
     */
    private static final String MONITOR_POINT_DIABLO_JS_CALL = "DiabloJsCall";
    /**
     * Used only as the page name of UT hits from commitWindvaneEventUT; no AppMonitor layout is
     * registered for it.
     */
    private static final String MONITOR_POINT_WINDVANE = "Windvane";

    /**
     * Gate shared by every commit method. It stays false until init() has registered all four
     * statistic layouts without throwing, and init() clears it before registering, so reporting
     * stays off while registration is incomplete.
     */
    private static boolean isAppMonitorEnabled = false;

    /**
     * 触发提交异常
     *
     * @param componentName
     * @param errCode
     * @param errMsg
     * @param name          event name
     */
    public static void commitFail(String componentName, String errCode, String errMsg, String name) {
        // When the hook accepts this id, the hook alone handles the call and nothing below runs.
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1589027567")) {
            surgeon.surgeon$dispatch("1589027567", new Object[]{componentName, errCode, errMsg, name});
            return;
        }
        // Reporting is skipped when the options' monitor status is 0 or init() has not completed;
        // both are re-read on every call, so a change to the status takes effect at the next
        // commit.
        if (DiablobaseApp.getInstance().getOptions().getMonitorStatus() == 0 || !isAppMonitorEnabled) {
            return;
        }
        // Arguments are reordered for the Alarm call: componentName becomes the monitor point and
        // name the argument, followed by errCode and errMsg. No try block surrounds it, so an
        // exception from AppMonitor reaches the caller.
        AppMonitor.Alarm.commitFail(MONITOR_MODULE, componentName, name, errCode, errMsg);
    }

    /**
     * 触发提交成功
     *
     * @param componentName
     * @param name          event name
     */
    public static void commitSuccess(String componentName, String name) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-146875274")) {
            surgeon.surgeon$dispatch("-146875274", new Object[]{componentName, name});
            return;
        }
        if (DiablobaseApp.getInstance().getOptions().getMonitorStatus() == 0 || !isAppMonitorEnabled) {
            return;
        }
        // Same mapping as commitFail without the error fields: componentName is the point and name
        // the argument; nothing is logged.
        AppMonitor.Alarm.commitSuccess(MONITOR_MODULE, componentName, name);
    }

    /**
     * 组件错误监控提交
     *
     * @param componentName
     * @param errCode
     * @param errMsg
     * @param name          event name
     */
    public static void commitComponentError(String componentName, String errCode, String errMsg, String name) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-170244894")) {
            surgeon.surgeon$dispatch("-170244894", new Object[]{componentName, errCode, errMsg, name});
            return;
        }
        if (DiablobaseApp.getInstance().getOptions().getMonitorStatus() == 0 || !isAppMonitorEnabled) {
            return;
        }
        // Sends the same alarm as commitFail for identical arguments; the only difference is the
        // info log line that follows.
        AppMonitor.Alarm.commitFail(MONITOR_MODULE, componentName, name, errCode, errMsg);

        // The log omits name, so two failures with equal component and code log identically even
        // if their names differ.
        Logger3.info(TAG + " ==> component:" + componentName +
                " ==> errorCode:" + errCode + ",==>errorMsg:" + errMsg);
    }

    /**
     * 初始化组件错误监控提交
     *
     * @param componentName
     * @param errCode
     * @param errMsg
     * @param name          event name
     */
    public static void commitComponentInitError(String componentName, String errCode, String errMsg, String name) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1401888878")) {
            surgeon.surgeon$dispatch("-1401888878", new Object[]{componentName, errCode, errMsg, name});
            return;
        }
        if (DiablobaseApp.getInstance().getOptions().getMonitorStatus() == 0 || !isAppMonitorEnabled) {
            return;
        }
        // Apart from its hook id, this body matches commitComponentError, including the log text.
        AppMonitor.Alarm.commitFail(MONITOR_MODULE, componentName, name, errCode, errMsg);

        Logger3.info(TAG + " ==> component:" + componentName +
                " ==> errorCode:" + errCode + ",==>errorMsg:" + errMsg);
    }

    /**
     * 初始化组件耗时监控提交
     *
     * @param initTask
     * @param isSuccess
     * @param startTime
     * @param endTime
     */
    public static void commitComponentInitMonitor(String initTask, boolean isSuccess, long startTime, long endTime) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1159898546")) {
            surgeon.surgeon$dispatch("1159898546", new Object[]{initTask, isSuccess, startTime, endTime});
            return;
        }

        if (DiablobaseApp.getInstance().getOptions().getMonitorStatus() == 0 || !isAppMonitorEnabled) {
            return;
        }
        // The five dimension keys and two measure keys here are the same names init() registers
        // for MONITOR_POINT_INIT; renaming one side without the other breaks that match.
        try {
            DimensionValueSet dimensionValues = DimensionValueSet.create();
            dimensionValues.setValue("appName", DiablobaseApp.getInstance().getOptions().getAppName());
            dimensionValues.setValue("appVersion", DiablobaseApp.getInstance().getOptions().getAppVersion());
            // sdkVersion is a fixed literal compiled into this class, not read from the options;
            // the same literal appears in every statistic commit here.
            dimensionValues.setValue("sdkVersion", "1.1.0.01-202610220938-SNAPSHOT");
            dimensionValues.setValue("initTask", initTask);
            // Dimensions carry text, so the flag is converted to "true" or "false".
            dimensionValues.setValue("isSuccess", isSuccess ? "true" : "false");

            MeasureValueSet measureValues = MeasureValueSet.create();
            // Raw start and end values are sent rather than their difference; init() registered
            // both with the range 0 to 12*60*60*1000 = 43,200,000.
            measureValues.setValue("startTime", startTime);
            measureValues.setValue("endTime", endTime);

            AppMonitor.Stat.commit(MONITOR_MODULE, MONITOR_POINT_INIT, dimensionValues, measureValues);

            Logger3.info(TAG + " ==> component:" + initTask +
                    " ==> measureValueSet:start:" + startTime + ",endTime:" + endTime);
        } catch (Exception ex) {
            // An Exception while building or committing is logged here and does not propagate, so
            // the init task being timed is not interrupted by it.
            Logger3.error(TAG + " ==> AppMonitor commitComponentInitMonitor exception" + ex.getMessage());
        }
    }

    /**
     * 组件初始化监控数据提交
     *
     * @param componentName
     * @param name          event name
     */
    public static void commitComponentInitSuccess(String componentName, String name) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "235111395")) {
            surgeon.surgeon$dispatch("235111395", new Object[]{componentName, name});
            return;
        }
        if (DiablobaseApp.getInstance().getOptions().getMonitorStatus() == 0 || !isAppMonitorEnabled) {
            return;
        }
        // Same alarm as commitSuccess, followed by an info log with component and name.
        AppMonitor.Alarm.commitSuccess(MONITOR_MODULE, componentName, name);

        Logger3.info(TAG + " ==> component:" + componentName +
                " ==> name:" + name + ",==>success");
    }

    /**
     * 触发异步线程任务耗时监控
     *
     * @param task
     * @param processName
     * @param duration
     */
    public static void commitComponentLaunchMonitor(String task, String processName, long duration) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1322157013")) {
            surgeon.surgeon$dispatch("1322157013", new Object[]{task, processName, duration});
            return;
        }
        if (DiablobaseApp.getInstance().getOptions().getMonitorStatus() == 0 || !isAppMonitorEnabled) {
            return;
        }

        // Statistic for the task launcher point: task and processName plus the shared app fields,
        // and one duration measure. This matches the launcher layout registered in init(), whose
        // duration range is 0 to 12*60*60 = 43,200.
        try {
            DimensionValueSet dimensionValues = DimensionValueSet.create();
            dimensionValues.setValue("appName", DiablobaseApp.getInstance().getOptions().getAppName());
            dimensionValues.setValue("appVersion", DiablobaseApp.getInstance().getOptions().getAppVersion());
            dimensionValues.setValue("sdkVersion", "1.1.0.01-202610220938-SNAPSHOT");
            dimensionValues.setValue("task", task);
            dimensionValues.setValue("processName", processName);

            MeasureValueSet measureValues = MeasureValueSet.create();
            measureValues.setValue("duration", duration);

            AppMonitor.Stat.commit(MONITOR_MODULE, MONITOR_POINT_TASK_LAUNCHER, dimensionValues, measureValues);
            // The log line names TaskLauncher literally and omits processName.
            Logger3.info(TAG + " ==> component:TaskLauncher ==> task:" + task +
                    ",duration:" + duration);
        } catch (Exception ex) {
            Logger3.error(TAG + " ==> AppMonitor commitComponentLaunchMonitor exception" + ex.getMessage());
        }
    }

    /**
     * 触发提交唯一指标
     *
     * @param errCode
     * @param errMsg
     * @param api
     */
    public static void commitComponentApiError(String errCode, String errMsg, String api) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-355462760")) {
            surgeon.surgeon$dispatch("-355462760", new Object[]{errCode, errMsg, api});
            return;
        }
        if (DiablobaseApp.getInstance().getOptions().getMonitorStatus() == 0 || !isAppMonitorEnabled) {
            return;
        }
        // Alarm under the fixed Api point with the api string as the argument, so failures group
        // by api; for example, api "x" and errCode "500" give commitFail(module, "Api", "x",
        // "500", errMsg).
        AppMonitor.Alarm.commitFail(MONITOR_MODULE, MONITOR_POINT_COMPONENT_API,
                api, errCode, errMsg);

        Logger3.info(TAG + " ==> component:" + MONITOR_POINT_COMPONENT_API +
                " ==> api:" + api + ",==>errorCode:" + errCode);
    }

    /**
     * 成功统计指标
     *
     * @param api
     */
    public static void commitComponentApiSuccess(String api) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-519680983")) {

            surgeon.surgeon$dispatch("-519680983", new Object[]{api});
            return;
        }
        if (DiablobaseApp.getInstance().getOptions().getMonitorStatus() == 0 || !isAppMonitorEnabled) {
            return;
        }
        // Success counterpart of commitComponentApiError, using the same point and the same
        // argument slot, so both outcomes for one api share point and argument.
        AppMonitor.Alarm.commitSuccess(MONITOR_MODULE, MONITOR_POINT_COMPONENT_API,
                api);

        Logger3.info(TAG + " ==> component:" + MONITOR_POINT_COMPONENT_API +
                " ==> api:" + api + ",==>success");
    }

    /**
     * 组件接口耗时监控
     *
     * @param isSuccess
     * @param duration
     */
    public static void commitComponentApiMonitor(String api, boolean isSuccess, String errorCode, long duration) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "169208088")) {
            surgeon.surgeon$dispatch("169208088", new Object[]{api, isSuccess, errorCode, duration});
            return;
        }
        if (DiablobaseApp.getInstance().getOptions().getMonitorStatus() == 0 || !isAppMonitorEnabled) {
            return;
        }

        // errorCode is passed through unchanged, null included, as the retCode dimension, which is
        // the name init() registered.
        try {
            DimensionValueSet dimensionValues = DimensionValueSet.create();
            dimensionValues.setValue("appName", DiablobaseApp.getInstance().getOptions().getAppName());
            dimensionValues.setValue("appVersion", DiablobaseApp.getInstance().getOptions().getAppVersion());
            dimensionValues.setValue("sdkVersion", "1.1.0.01-202610220938-SNAPSHOT");
            dimensionValues.setValue("api", api);
            dimensionValues.setValue("isSuccess", isSuccess ? "true" : "false");
            dimensionValues.setValue("retCode", errorCode);

            MeasureValueSet measureValues = MeasureValueSet.create();
            measureValues.setValue("duration", duration);

            // Commits to the same Api point the alarms use; init() registered it with these six
            // dimensions and a duration range of 0 to 43,200.
            AppMonitor.Stat.commit(MONITOR_MODULE, MONITOR_POINT_COMPONENT_API, dimensionValues, measureValues);
            Logger3.info(TAG + " ==> component:" + MONITOR_POINT_COMPONENT_API + " ==> " +
                    "measureValueSet:api:" + api + ",duration:" + duration);
        } catch (Exception ex) {
            Logger3.error(TAG + " ==> AppMonitor commitComponentApiMonitor exception," + ex.getMessage());
        }
    }

    /**
     * Builds a Measure bounded to [min, max]; if the hook accepts the call, its return value is
     * cast to Measure and returned instead. init() calls it with max 43,200,000 for the init
     * timestamps and 43,200 for each duration.
     */
    private static Measure createMeasuerWithRange(String name, double min, double max) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "708064909")) {
            return (Measure) surgeon.surgeon$dispatch("708064909", new Object[]{name, min, max});
        }
        Measure measure = new Measure(name);
        measure.setRange(min, max);
        return measure;
    }

    /**
     * 初始化 注册 ut 自定义事件
     */
    public static void init() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "248339724")) {
            surgeon.surgeon$dispatch("248339724", new Object[0]);
            return;
        }
        try {
            // Runs before the flag is cleared below. If it throws, the flag keeps whatever value
            // it had (false before any successful init) and nothing is registered.
            DiablobaseAnalytics.getInstance().initialize();

            // Cleared before registering so the commit methods stay off while the layouts are
            // partly registered, or if a later step throws.
            isAppMonitorEnabled = false;


            // Layout for MONITOR_POINT_INIT; its five keys match what commitComponentInitMonitor
            // sets.
            DimensionSet repoDimensionSet = DimensionSet.create();
            repoDimensionSet.addDimension("appName");
            repoDimensionSet.addDimension("appVersion");
            repoDimensionSet.addDimension("sdkVersion");
            repoDimensionSet.addDimension("initTask");
            repoDimensionSet.addDimension("isSuccess");

            //AppMonitor 构造MeasureSet
            MeasureSet repoMeasureSet = MeasureSet.create();
            // 12 * 60 * 60 * 1000d = 43,200,000, the upper bound for both timestamps.
            repoMeasureSet.addMeasure(createMeasuerWithRange("startTime", 0.0, 12 * 60 * 60 * 1000d));
            repoMeasureSet.addMeasure(createMeasuerWithRange("endTime", 0.0, 12 * 60 * 60 * 1000d));

            AppMonitor.register(MONITOR_MODULE, MONITOR_POINT_INIT, repoMeasureSet, repoDimensionSet);

            // Layout for the Api point, matching the six dimensions set by
            // commitComponentApiMonitor.
            DimensionSet aDimensionSet = DimensionSet.create();
            aDimensionSet.addDimension("appName");
            aDimensionSet.addDimension("appVersion");
            aDimensionSet.addDimension("sdkVersion");
            aDimensionSet.addDimension("api");
            aDimensionSet.addDimension("isSuccess");
            aDimensionSet.addDimension("retCode");

            MeasureSet aMeasureSet = MeasureSet.create();
            // 12 * 60 * 60d = 43,200, without the factor of 1000 used for the init timestamps; the
            // same bound is used for the launcher and JS call durations.
            aMeasureSet.addMeasure(createMeasuerWithRange("duration", 0.0, 12 * 60 * 60d));

            AppMonitor.register(MONITOR_MODULE, MONITOR_POINT_COMPONENT_API, aMeasureSet, aDimensionSet);

            // Layout for the launcher point, matching the task and processName dimensions set by
            // commitComponentLaunchMonitor.
            DimensionSet launcherDimensionSet = DimensionSet.create();
            launcherDimensionSet.addDimension("appName");
            launcherDimensionSet.addDimension("appVersion");
            launcherDimensionSet.addDimension("sdkVersion");
            launcherDimensionSet.addDimension("task");
            launcherDimensionSet.addDimension("processName");

            MeasureSet launcherMeasureSet = MeasureSet.create();
            launcherMeasureSet.addMeasure(createMeasuerWithRange("duration", 0.0, 12 * 60 * 60d));

            AppMonitor.register(MONITOR_MODULE, MONITOR_POINT_TASK_LAUNCHER, launcherMeasureSet, launcherDimensionSet);

            // Layout for the JS call point, matching the jsBridge and async dimensions set by
            // commitDiabloJsBridgeMonitor.
            DimensionSet jsDimensionSet = DimensionSet.create();
            jsDimensionSet.addDimension("appName");
            jsDimensionSet.addDimension("appVersion");
            jsDimensionSet.addDimension("sdkVersion");
            jsDimensionSet.addDimension("jsBridge");
            jsDimensionSet.addDimension("async");

            MeasureSet jsMeasureSet = MeasureSet.create();
            jsMeasureSet.addMeasure(createMeasuerWithRange("duration", 0.0, 12 * 60 * 60d));

            AppMonitor.register(MONITOR_MODULE, MONITOR_POINT_DIABLO_JS_CALL, jsMeasureSet, jsDimensionSet);

            // Reached only if every call above returned normally; this is the only place the flag
            // becomes true.
            isAppMonitorEnabled = true;
        } catch (Throwable e) {
            // Catches Throwable, not just Exception, so a failure from any step, including errors
            // raised when a class cannot be loaded, is logged here rather than thrown to the
            // caller.
            Logger3.error("DiabloMonitor" + "AppMonitor not found");
        }
    }



    /**
     * diablo windvane 触发提交事件提供给业务扩展使用
     *
     * @param data
     */
    public static void commitWindvaneEventUT(HashMap<String, String> data) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "232174269")) {
            surgeon.surgeon$dispatch("232174269", new Object[]{data});
            return;
        }
        if (DiablobaseApp.getInstance().getOptions().getMonitorStatus() == 0 || !isAppMonitorEnabled) {
            return;
        }
        try {
            // The caller's map is passed unchanged as the hit's properties, next to the fixed
            // module, event id and Windvane page name.
            UTHitBuilders.UTHitBuilder builder = new UTOriginalCustomHitBuilder(
                    MONITOR_MODULE,
                    BIZ_EVENT_ID,
                    MONITOR_POINT_WINDVANE,
                    null,
                    null,
                    data);
            // Sent through the default UT tracker, not AppMonitor, so no registered layout
            // applies.
            UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
            Logger3.info(TAG + " ==> component:" + MONITOR_POINT_WINDVANE +
                    " ==> data:" + data.toString());
        } catch (Exception ex) {
            // Exceptions from building, sending or logging are logged and not rethrown.
            Logger3.error(TAG + " ==> AppMonitor commitWindvaneEventUT exception," + ex.getMessage());
        }

    }

    /**
     * router 触发提交事件
     *
     * @param type
     * @param ret
     * @param extraParam
     */
    public static void commitPageRouter(String type, String ret, String extraParam) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-372464117")) {
            surgeon.surgeon$dispatch("-372464117", new Object[]{type, ret, extraParam});
            return;
        }
        if (DiablobaseApp.getInstance().getOptions().getMonitorStatus() == 0 || !isAppMonitorEnabled) {
            return;
        }
        try {
            // The three router methods build the same three-key map and send it under the same
            // Router page name. Only the hook id and the error log text differ, so the payload
            // itself carries no field telling which method sent it.
            Map<String, String> data = new HashMap<>();
            data.put("pageType", type);
            data.put("ret", ret);
            data.put("params", extraParam);

            UTHitBuilders.UTHitBuilder builder = new UTOriginalCustomHitBuilder(
                    MONITOR_MODULE,
                    BIZ_EVENT_ID,
                    MONITOR_POINT_ROUTER,
                    null,
                    null,
                    data);
            UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
            Logger3.info(TAG + " ==> component:" + MONITOR_POINT_ROUTER +
                    " ==> data:" + data.toString());
        } catch (Exception ex) {
            // Unlike the other catch blocks, this message omits the exception text.
            Logger3.error(TAG + " ==> AppMonitor commitPageRouter exception");
        }
    }

    /**
     * router 触发提交事件
     *
     * @param type
     * @param ret
     * @param extraParam
     */
    public static void commitTargetRouter(String type, String ret, String extraParam) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "458945225")) {
            surgeon.surgeon$dispatch("458945225", new Object[]{type, ret, extraParam});
            return;
        }
        if (DiablobaseApp.getInstance().getOptions().getMonitorStatus() == 0 || !isAppMonitorEnabled) {
            return;
        }
        try {
            // Same payload as commitPageRouter; for example, type "page", ret "ok" and extraParam
            // "a=1" give {pageType=page, ret=ok, params=a=1}.
            Map<String, String> data = new HashMap<>();
            data.put("pageType", type);
            data.put("ret", ret);
            data.put("params", extraParam);

            UTHitBuilders.UTHitBuilder builder = new UTOriginalCustomHitBuilder(
                    MONITOR_MODULE,
                    BIZ_EVENT_ID,
                    MONITOR_POINT_ROUTER,
                    null,
                    null,
                    data);
            UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
            Logger3.info(TAG + " ==> component:" + MONITOR_POINT_ROUTER +
                    " ==> data:" + data.toString());
        } catch (Exception ex) {
            Logger3.error(TAG + " ==> AppMonitor commitTargetRouter exception," + ex.getMessage());
        }
    }

    /**
     * router 触发提交事件
     *
     * @param type
     * @param ret
     * @param extraParam
     */
    public static void commitUriRouter(String type, String ret, String extraParam) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1231097554")) {
            surgeon.surgeon$dispatch("-1231097554", new Object[]{type, ret, extraParam});
            return;
        }
        if (DiablobaseApp.getInstance().getOptions().getMonitorStatus() == 0 || !isAppMonitorEnabled) {
            return;
        }
        try {
            // Same map and hit as the other two router methods; HashMap accepts null values, so a
            // null extraParam is stored under params without error here.
            Map<String, String> data = new HashMap<>();
            data.put("pageType", type);
            data.put("ret", ret);
            data.put("params", extraParam);

            UTHitBuilders.UTHitBuilder builder = new UTOriginalCustomHitBuilder(
                    MONITOR_MODULE,
                    BIZ_EVENT_ID,
                    MONITOR_POINT_ROUTER,
                    null,
                    null,
                    data);
            UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
            Logger3.info(TAG + " ==> component:" + MONITOR_POINT_ROUTER +
                    " ==> data:" + data.toString());
        } catch (Exception ex) {
            Logger3.error(TAG + " ==> AppMonitor commitUriRouter exception," + ex.getMessage());
        }
    }

    /**
     * 触发 diablo js call 事件
     *
     * @param errCode
     * @param errMsg
     * @param api
     */
    public static void commitDiabloJsCallFail(String errCode, String errMsg, String api) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-588248523")) {
            surgeon.surgeon$dispatch("-588248523", new Object[]{errCode, errMsg, api});
            return;
        }
        if (DiablobaseApp.getInstance().getOptions().getMonitorStatus() == 0 || !isAppMonitorEnabled) {
            return;
        }
        // Same argument mapping as commitComponentApiError but on the DiabloJsCall point: api
        // becomes the alarm argument, and errCode and errMsg follow.
        AppMonitor.Alarm.commitFail(MONITOR_MODULE, MONITOR_POINT_DIABLO_JS_CALL,
                api, errCode, errMsg);

        Logger3.info(TAG + " ==> component:" + MONITOR_POINT_DIABLO_JS_CALL +
                " ==> api:" + api + ",==>errorCode:" + errCode);
    }


    /**
     * diablo js call 触发提交成功
     *
     * @param action
     */
    public static void commitDiabloJsCallSuccess(String action) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-249337380")) {
            surgeon.surgeon$dispatch("-249337380", new Object[]{action});
            return;
        }
        if (DiablobaseApp.getInstance().getOptions().getMonitorStatus() == 0 || !isAppMonitorEnabled) {
            return;
        }
        // The parameter is called action, yet it fills the same alarm slot that
        // commitDiabloJsCallFail fills with api, so both outcomes of one call pair up only if
        // callers pass the same string.
        AppMonitor.Alarm.commitSuccess(MONITOR_MODULE, MONITOR_POINT_DIABLO_JS_CALL,
                action);

        Logger3.info(TAG + " ==> component:" + MONITOR_POINT_DIABLO_JS_CALL +
                " ==> action:" + action + ",==>success");
    }

    /**
     * 触发 diablo js call 同步任务耗时监控
     *
     * @param jsBridge
     * @param async
     * @param duration
     */
    public static void commitDiabloJsBridgeMonitor(String jsBridge, boolean async, long duration) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1604352640")) {
            surgeon.surgeon$dispatch("-1604352640", new Object[]{jsBridge, async, duration});
            return;
        }
        if (DiablobaseApp.getInstance().getOptions().getMonitorStatus() == 0 || !isAppMonitorEnabled) {
            return;
        }

        // Statistic on the DiabloJsCall point, whose layout init() registered with jsBridge and
        // async dimensions and a duration bounded at 43,200; the alarms above use the same point
        // name.
        try {
            DimensionValueSet dimensionValues = DimensionValueSet.create();
            dimensionValues.setValue("appName", DiablobaseApp.getInstance().getOptions().getAppName());
            dimensionValues.setValue("appVersion", DiablobaseApp.getInstance().getOptions().getAppVersion());
            dimensionValues.setValue("sdkVersion", "1.1.0.01-202610220938-SNAPSHOT");
            dimensionValues.setValue("jsBridge", jsBridge);
            dimensionValues.setValue("async", async ? "true" : "false");

            MeasureValueSet measureValues = MeasureValueSet.create();
            measureValues.setValue("duration", duration);

            AppMonitor.Stat.commit(MONITOR_MODULE, MONITOR_POINT_DIABLO_JS_CALL, dimensionValues, measureValues);

            // The log labels the jsBridge value as action.
            Logger3.info(TAG + " ==> component:" + MONITOR_POINT_DIABLO_JS_CALL +
                    " ==> measureValueSet:action:" + jsBridge + ",duration:" + duration);
        } catch (Exception ex) {
            // The error text names commitDiabloJsBridgeApiMonitor rather than this method's name,
            // which matters when searching logs.
            Logger3.error(TAG + " ==> AppMonitor commitDiabloJsBridgeApiMonitor exception," + ex.getMessage());
        }
    }
}
