/*
 * Samples network requests and writes "request_analysis" business log entries for their start,
 * success and failure steps. The public async methods only queue work on a single-thread executor,
 * so filtering, sampling and logging run off the caller's thread in submission order. Each step
 * first passes isCare, driven by NetTechStatConfig, and then the request's m() check. The config
 * is read once, when the singleton is built.
 */
package cn.gardero.im.common.network.stat;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import cn.gardero.im.common.config.NGConfig;
import cn.gardero.im.common.log.IMLog;
import cn.gardero.im.common.stat.IMBizLogBuilder;

import g1.a_2;
import g1.b_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 间隔性关注接口请求日志
 */
public class NetTechStat implements INetTechStat {

    private final static String TAG = "NetTechStat";

    private static final String STEP_START = "start";

    private static final String STEP_SUCCESS = "success";

    private static final String STEP_FAILURE = "failure";

    private final NetTechStatConfig NET_TECH_STAT_CONFIG = new NetTechStatConfig();

    /**
     * One worker and an unbounded queue: tasks never overlap and run in queue order, so a
     * request's start task finishes before its later success or failure task.
     */
    private final Executor mExecutor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>());

    /**
     * Holder idiom: the instance is created, and the config parsed, on the first getInstance call,
     * and class initialisation makes that thread-safe.
     */
    private static class SingleHolder {
        private static final NetTechStat INSTANCE = new NetTechStat();
    }

    public static NetTechStat getInstance() {
        return SingleHolder.INSTANCE;
    }

    private NetTechStat() {
        // An empty value keeps the defaults (blacklist mode, enabled, 100 percent, four log APIs
        // excluded); text that is not valid JSON is logged and also leaves the defaults.
        String json = NGConfig.instance().get("net_tech_stat_config", "");
        if (!TextUtils.isEmpty(json)) {
            try {
                NET_TECH_STAT_CONFIG.parse(new JSONObject(json));
            } catch (Throwable e) {
                IMLog.e(TAG, e);
            }
        }
    }

    /**
     * Prefers c() and falls back to k() when c() is null or empty; this key is matched against
     * both lists and logged as k2.
     */
    private String getApi(a_2 request) {
        return TextUtils.isEmpty(request.c()) ? request.k() : request.c();
    }

    private void statRequestStart(final a_2 request) {
        if (isCare(request)) {
            // nextInt(100) yields 0 to 99, so with percentage 30 the values 0 to 29 pass, about 30
            // percent of requests; 100 always passes, 0 never does.
            request.x(new Random().nextInt(100) < NET_TECH_STAT_CONFIG.percentage);
            request.y(SystemClock.uptimeMillis());
            if (request.m()) {
                statApiCostTime(request, STEP_START, null);
            }
        }
    }

    @Override
    public void statRequestStartAsync(final a_2 request) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                statRequestStart(request);
            }
        });
    }

    private void statRequestSuccess(a_2 request, b_2 response) {
        // Same isCare and m() gate as the start step, so nothing is logged for untracked requests.
        if (isCare(request) && request.m()) {
            statApiCostTime(request, STEP_SUCCESS, response);
        }
    }

    @Override
    public void statRequestSuccessAsync(final a_2 request, final b_2 response) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                statRequestSuccess(request, response);
            }
        });
    }

    private void statRequestFailure(a_2 request, b_2 response) {
        if (isCare(request) && request.m()) {
            statApiCostTime(request, STEP_FAILURE, response);
        }
    }

    @Override
    public void statRequestFailureAsync(final a_2 request, final b_2 response) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                statRequestFailure(request, response);
            }
        });
    }

    /**
     * Each entry carries g() as k1, the API key as k2 and the step name as k3, plus the getAnInfo
     * details; the start step passes a null response.
     */
    private void statApiCostTime(a_2 request, String step, @Nullable b_2 response) {
        Map<String, String> details = getAnInfo(request, response);
        IMBizLogBuilder.make("request_analysis")
                .put("k1", request.g())
                .put("k2", getApi(request))
                .put("k3", step)
                .put(details)
                .commit();
    }

    /**
     * In blacklist mode every API not in monitorApiList is tracked, and any other mode value
     * tracks only the listed APIs; with monitorApiList ["a"] in blacklist mode, "b" is tracked and
     * "a" is not.
     */
    private boolean isCare(a_2 request) {
        if (request == null) {
            return false;
        }

        if (!NET_TECH_STAT_CONFIG.enable || NET_TECH_STAT_CONFIG.excludeApiList.contains(getApi(request))) {
            return false;
        }

        if (NET_TECH_STAT_CONFIG.mode == NetTechStatConfig.MODE_BLACK) {
            return !NET_TECH_STAT_CONFIG.monitorApiList.contains(getApi(request));
        } else {
            return NET_TECH_STAT_CONFIG.monitorApiList.contains(getApi(request));
        }
    }

    private Map<String, String> getAnInfo(a_2 request, @Nullable b_2 response) {
        Map<String, String> detail = new HashMap<>(5);
        detail.put("k4", String.valueOf(request.j()));
        detail.put("k5", String.valueOf(request.l()));
        detail.put("k6", request.f());
        if (response != null) {
            // Elapsed uptime from request.i() to when this task runs, so any wait in the executor
            // queue is included.
            detail.put("cost_time", String.valueOf(SystemClock.uptimeMillis() - request.i()));
            detail.put("code", String.valueOf(response.a()));
            detail.put("message", response.d().c());
        }
        return detail;
    }

    public static class NetTechStatConfig implements IConfigParser<NetTechStatConfig> {

        private static int MODE_WHITE = 0;

        private static int MODE_BLACK = 1;

        int mode = MODE_BLACK;

        boolean enable = true;

        int percentage = 100;

        final List<String> monitorApiList = new ArrayList<>();

        final List<String> excludeApiList = new ArrayList<>();

        public NetTechStatConfig() {
            // 监控采集日志不进行统计
            excludeApiList.add("cs/app/log.addOffTimeLog");
            excludeApiList.add("cs/app/log.addRealTimeLog");
            excludeApiList.add("cs/app/log.addTechOffTimeLog");
            excludeApiList.add("cs/app/log.addTechRealTimeLog");
        }

        @Override
        public NetTechStatConfig parse(Object value) {
            if (value instanceof JSONObject) {
                JSONObject object = (JSONObject) value;
                mode = object.optInt("mode", MODE_BLACK);
                // Missing keys give optBoolean's false and optInt's 0, so a config object without
                // enable or percentage turns logging off or samples nothing; only mode has an
                // explicit default.
                enable = object.optBoolean("enable");
                percentage = object.optInt("percentage");
                JSONArray monitorArray = object.optJSONArray("monitorApiList");
                if (monitorArray != null) {
                    // A present monitorApiList replaces the previous entries; an absent one keeps
                    // them.
                    monitorApiList.clear();
                    int length = monitorArray.length();
                    for (int i = 0; i < length; i++) {
                        String api = monitorArray.optString(i);
                        monitorApiList.add(api);
                    }
                }
                // Exclusions are appended, never cleared, so the four built-in log APIs stay
                // excluded whatever the config holds.
                JSONArray excludeArray = object.optJSONArray("excludeApiList");
                if (excludeArray != null) {
                    int length = excludeArray.length();

                    for (int i = 0; i < length; i++) {
                        String api = excludeArray.optString(i);
                        excludeApiList.add(api);
                    }
                }
            }
            return this;
        }
    }

    /**
     * NetTechStatConfig ignores any value that is not a JSONObject and returns itself unchanged.
     */
    public interface IConfigParser<T> {
        T parse(Object value);
    }
}
