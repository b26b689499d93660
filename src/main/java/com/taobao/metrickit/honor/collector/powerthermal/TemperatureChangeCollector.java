/*
 * Records page lifecycle, charger, power-save and per-page CPU load events between collections and
 * turns each window into a PowerThermalSnapshot. onInputEvent updates the top activity and
 * fragment, the charging and save-mode flags, and appends to the page and charge registries.
 * doCollect then pairs the previous call's input data, task statistics and CPU time with the
 * current ones and hands the accumulated registries to the snapshot. initStatus then starts fresh
 * registries, seeded with the still-resumed pages and the current charging state. The first
 * doCollect only stores these baselines and returns an empty snapshot.
 */
package com.taobao.metrickit.honor.collector.powerthermal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.mcs.system.diagnosis.core.resource.PowerUsageStats;
import com.taobao.metrickit.collector.Collector;
import com.taobao.monitor.performance.common.ParseUtil;
import com.taobao.monitor.performance.cpu.CpuUsageTracker;
import com.taobao.monitor.performance.cpu.LinuxTaskTracker;
import com.taobao.monitor.performance.cpu.TaskStat;
import com.taobao.tao.log.TLog;

import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.LinkedList;
import java.util.Map;

import na.PowerUsageStatsManager;
import tn.ApiRegistry;

/**
 * 温度变化事件采集器
 */
public class TemperatureChangeCollector extends Collector<PowerThermalSnapshot> {
    // pageNodes最大数量
    private static final int PAGE_NODE_MAX_SIZE = 100;
    // chargeNodes最大数量
    private static final int CHARGE_NODE_MAX_SIZE = 30;

    private static final String TAG = "MetricKit.TemperatureChangeCollector";
    private final Application application;
    // 当前Activity
    private PageNode topActivity;
    // 当前Fragment
    private PageNode topFragment;
    // 当前页面onResume的时间
    private long topPageResumeTime;
    // 页面节点链表
    private ApiRegistry<PageNode> pageNodes = new ApiRegistry<>(PAGE_NODE_MAX_SIZE);
    // 充电节点链表
    private ApiRegistry<ChargeNode> chargeNodes = new ApiRegistry<>(CHARGE_NODE_MAX_SIZE);
    // 是否正在充电
    private boolean isCharging;
    // 是否是节能模式
    private boolean isSaveMode;
    // 进程任务统计
    protected final LinuxTaskTracker linuxTaskTracker;
    /**
     * Values captured by the previous doCollect, used as the start of the next window;
     * savedLastData is null only before the first collection.
     */
    private TaskStat savedLastTaskStat;
    private long[] savedLastCpuTime;
    private Map<String, ?> savedLastData;
    /**
     * Status from the first collection's input data; it is assigned only once and copied into
     * every later snapshot.
     */
    private String firstLevel;

    public TemperatureChangeCollector(@NonNull Application application){
        // Task statistics are tracked for this application's own package.
        linuxTaskTracker = new LinuxTaskTracker(application.getPackageName());
        this.application = application;
    }

    @SuppressLint("NewApi")
    private PowerUsageStats collectPowerUsageStats(@Nullable Map<String, ?> lastData, @NonNull Map<String, ?> currentData) {
        // 只有O以上版本才可以用
        if (lastData == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return null;
        }

        long lastTime = ParseUtil.parseLong(lastData.get("time"), -1);
        long currentTime = ParseUtil.parseLong(currentData.get("time"), -1);
        if (lastTime == -1 || currentTime == -1) {
            return null;
        }
        return PowerUsageStatsManager.getInstance(application).queryPowerUsageStats(LocalDateTime.now().minus(currentTime - lastTime, ChronoUnit.MILLIS), LocalDateTime.now()).orElse(null);
    }

    /**
     * 优先返回activity intent的dataString值
     * 其次返回intent中的oriUrl值
     * 其他情况 返回空
     * @param activity 需要获取schemaUrl的activity 本函数会捕捉anyexception不会抛出
     * @return 该Activity的schema url 或者空
     */
    private static String getSchemaUrl(Activity activity){
        try{
            if(activity==null){
                return "";
            }
            Intent intent= activity.getIntent();
            if(intent==null){
                return "";
            }
            String s= intent.getDataString();
            // TextUtils.isEmpty treats null and empty alike, so an empty data string falls through
            // to the oriUrl extra.
            if(!TextUtils.isEmpty(s)){
                return s;
            }
            s= intent.getStringExtra("oriUrl");
            if(!TextUtils.isEmpty(s)){
                return s;
            }
            return "";
        }catch (Exception e){
            e.printStackTrace();
            TLog.loge(TAG, "TemperatureChangeCollector.getSchemaUrl", e);
            return "";
        }
    }

    @Override
    public void onForceClosed() {}

    @NonNull
    @Override
    public int[] getInputEvents() {
        // Codes 90 to 93 and 81 are handled directly in onInputEvent, while 4 is dispatched
        // further by its lifecycleStage entry.
        return new int[]{92, 93, 90, 91, 81, 4};
    }

    @NonNull
    @Override
    public PowerThermalSnapshot doCollect(int inputEvent, @NonNull Map<String, ?> inputData) {
        // 上次采集 Data
        Map<String, ?> lastData = this.savedLastData;
        this.savedLastData = inputData;

        TaskStat lastTaskStat = this.savedLastTaskStat;
        // The task stat and CPU time are sampled and saved on every call, including the first, so
        // each window has a starting sample.
        TaskStat currentTaskStat = linuxTaskTracker.of();
        this.savedLastTaskStat = currentTaskStat;

        long[] lastCpuTime = this.savedLastCpuTime;
        long[] currentCpuTime = CpuUsageTracker.getCpuTime();
        this.savedLastCpuTime = currentCpuTime;

        if (lastData == null) {
            // 第一次采集
            initStatus();
            firstLevel = ParseUtil.getSafeString(inputData.get("status"), null);
            return new PowerThermalSnapshot();
        }
        // 采集结束后，重置状态
        ApiRegistry<PageNode> pageNodesSnapshot = pageNodes;
        ApiRegistry<ChargeNode> chargeNodesSnapshot = chargeNodes;
        initStatus();
        return new PowerThermalSnapshot(lastData, inputData, firstLevel, isSaveMode, isCharging,
                topPageResumeTime, pageNodesSnapshot, chargeNodesSnapshot,
                lastTaskStat, currentTaskStat, lastCpuTime, currentCpuTime, collectPowerUsageStats(lastData, inputData));
    }

    /**
     * Starts a new window with fresh registries, created with capacity arguments of 100 page and
     * 30 charge nodes. They are seeded with copies of any still-resumed activity and fragment and
     * with a charge node for the current charging state, so every window opens with its context.
     */
    private void initStatus() {
        // 采集结束后，重置状态
        pageNodes = new ApiRegistry<>(PAGE_NODE_MAX_SIZE);
        chargeNodes = new ApiRegistry<>(CHARGE_NODE_MAX_SIZE);
        if (topActivity != null) {
            // A copy rather than the same node: it keeps the original resume time but gets an
            // empty CPU load list, so loads recorded later land in the new window and not in the
            // snapshot just handed out.
            pageNodes.add(new PageNode(topActivity.pageName, topActivity.schemaUrl, topActivity.time, topActivity.lifecycle));
        }
        if (topFragment != null) {
            pageNodes.add(new PageNode(topFragment.pageName, topFragment.schemaUrl, topFragment.time, topFragment.lifecycle));
        }
        chargeNodes.add(new ChargeNode(isCharging ? "connect" : "disconnect", SystemClock.uptimeMillis()));
    }

    @Override
    public void onInputEvent(int inputEvent, @NonNull Map<String, ?> inputData) {
        // Codes 90 to 93 and 81 return inside this switch. Only 4 falls through to the lifecycle
        // handling below, and any other code is ignored.
        switch (inputEvent) {
            case 90 : {
                // 充电器连接
                chargeNodes.add(new ChargeNode("connect", SystemClock.uptimeMillis()));
                isCharging = true;
                return;
            }
            case 91 : {
                // 充电器断开
                chargeNodes.add(new ChargeNode("disconnect", SystemClock.uptimeMillis()));
                isCharging = false;
                return;
            }
            case 92: {
                // 切换为节能模式
                isSaveMode = true;
                return;
            }

            case 93: {
                // 切换为正常模式
                isSaveMode = false;
                return;
            }
            case 81 : {
                // CPU Load
                PageNode pageNode = this.pageNodes.peekLast();
                if (pageNode == null) {
                    return;
                }
                // processLoadRate is parsed as a float, with 0 when absent or unparsable.
                pageNode.processCpuLoad.addLast(ParseUtil.parseFloat(inputData.get("processLoadRate"), 0F));
                return;
            }

            case 4:
                break;
            default:
                return;
        }

        // 根据生命周期区分组件
        int lifeCycle = ParseUtil.parseInt(inputData.get("lifecycleStage"), 101);
        switch (lifeCycle) {
            case 103: {
                // onActivityResumed
                Object activity = inputData.get("page");
                Activity targetActivity = null;
                // A page value that is not an Activity yields an empty name, and
                // getSchemaUrl(null) returns an empty URL.
                if (activity instanceof Activity) {
                    targetActivity = (Activity) activity;
                }
                PageNode pNode = new PageNode(
                        targetActivity != null ? targetActivity.getClass().getName() : "",
                        getSchemaUrl(targetActivity),
                        SystemClock.uptimeMillis(),
                        "onActivityResumed");
                topActivity = pNode;
                pageNodes.add(pNode);
                topPageResumeTime = SystemClock.uptimeMillis();
                return;
            }
            case 104 : {
                // onActivityPaused
                Object activity = inputData.get("page");
                pageNodes.add(new PageNode(
                        activity != null ? activity.getClass().getName() : "",
                        null,
                        SystemClock.uptimeMillis(),
                        "onActivityPaused"));
                // Clearing topActivity stops initStatus from re-seeding this activity into the
                // next window.
                topActivity = null;
                // Either kind of pause resets the shared resume time to 0, even when the other
                // kind of page is still on top.
                topPageResumeTime = 0;
                return;
            }
            case 208 : {
                // onFragmentResumed
                Object fragment = inputData.get("page");
                // Fragment nodes record no schema URL; the name is the runtime class of whatever
                // object the page entry holds.
                PageNode pNode = new PageNode(
                        fragment != null ? fragment.getClass().getName() : "",
                        null,
                        SystemClock.uptimeMillis(),
                        "onFragmentResumed");
                topFragment = pNode;
                pageNodes.add(pNode);
                topPageResumeTime = SystemClock.uptimeMillis();
                return;
            }
            case 209 : {
                // onFragmentPaused
                Object fragment = inputData.get("page");
                pageNodes.add(new PageNode(
                        fragment != null ? fragment.getClass().getName() : "",
                        null,
                        SystemClock.uptimeMillis(),
                        "onFragmentPaused"));
                topFragment = null;
                topPageResumeTime = 0;
                return;
            }
            default: {
                return;
            }
        }

    }

    /** Max Size：100 */
    @Keep
    protected static class PageNode {
        String pageName;
        String schemaUrl;
        /** 毫秒时间戳 */
        long time;
        /** 页面组件的生命周期名字 */
        String lifecycle;
        LinkedList<Float> processCpuLoad;

        PageNode(String pageName, String schemaUrl, long time, String lifecycle) {
            this.pageName = pageName;
            this.schemaUrl = schemaUrl;
            this.time = time;
            this.lifecycle = lifecycle;
            this.processCpuLoad = new LinkedList<>();
        }
    }

    /** Max Size：30 */
    @Keep
    protected static class ChargeNode {
        String status;
        long time;

        ChargeNode(String status, long time) {
            this.status = status;
            this.time = time;
        }
    }
}
