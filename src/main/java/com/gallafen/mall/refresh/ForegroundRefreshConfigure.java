/*
 * Holds the interval after which a page brought back to the foreground should refresh, read from
 * Orange remote configuration. getConfig fetches the raw value under namespace
 * foreground_refresh_config and key foregroundRefreshConfig and turns it into this class with
 * JsonUtils.parseBean. parse copies page_interval when that key is present. Values are in
 * milliseconds, and the default is 15 minutes, which is 900000 ms.
 */
package com.gallafen.mall.refresh;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.arch.library.base.util.JsonUtils;
import com.r2.diablo.base.config.IConfigParser;
import com.taobao.orange.OrangeConfig;

public class ForegroundRefreshConfigure implements IConfigParser<ForegroundRefreshConfigure> {
    private static transient ISurgeon $surgeonFlag;

    private static final String KEY_INTERVAL = "page_interval";
    private static long TIME_SECOND = 1000;
    private static long TIME_MINUTE = 60 * TIME_SECOND;
    private static long TIME_HOUR = 60 * TIME_MINUTE;

    /**
     * 默认刷新时间间隔为15分钟
     */
    public static long DEFAULT_REFRESH_TIME_INTERVAL = TIME_MINUTE * 15;

    public long refreshInterval = DEFAULT_REFRESH_TIME_INTERVAL;

    @Override
    public ForegroundRefreshConfigure parse(JSONObject jsonObject) {
        ISurgeon surgeon = $surgeonFlag;
        if(InstrumentAPI.support(surgeon, "-1126936782")) {
            return (ForegroundRefreshConfigure) surgeon.surgeon$dispatch("-1126936782", new Object[]{this, jsonObject});
        }
        // A missing key keeps the current value, so an empty object leaves the default; the object
        // itself must not be null.
        if(jsonObject.containsKey(KEY_INTERVAL)) {
           refreshInterval = jsonObject.getLongValue(KEY_INTERVAL);
        }
        return this;
    }

    public static  ForegroundRefreshConfigure getConfig() {
        ISurgeon surgeon = $surgeonFlag;
        if(InstrumentAPI.support(surgeon, "190733087")) {
            return (ForegroundRefreshConfigure) surgeon.surgeon$dispatch("190733087", new Object[0]);
        }
        // The fetch default is null, so the result can be null; RefreshState.createDefault handles
        // that by falling back to the default interval.
        return JsonUtils.parseBean(OrangeConfig.getInstance().getConfig("foreground_refresh_config", "foregroundRefreshConfig", null), ForegroundRefreshConfigure.class);
    }
}
