/*
 * Sets up the APM performance monitor from DiablobaseApp's options. getInstance fetches this
 * component from DiablobaseApp and fails fast if it is absent. configOrangeApm clears
 * TBAPMConstants.open, runs TBAPMAdapterLauncherPart2.init, then calls b_2.c().e. initialize
 * passes app and device ids to b_2.c().d and OtherAppApmInitiator, applies the page lists, touches
 * DiablobaseRemoteConfig, and reports timing, plus an error on failure, through DiablobaseMonitor.
 * Each method may be taken over by the surgeon in $surgeonFlag.
 */
package com.r2.diablo.base.perf;

import android.app.Application;

import androidx.annotation.NonNull;

import com.alibaba.motu.tbrest.b_2;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.base.DiablobaseApp;
import com.r2.diablo.base.config.DiablobaseRemoteConfig;
import com.r2.diablo.base.monitor.DiablobaseMonitor;
import com.taobao.monitor.adapter.OtherAppApmInitiator;
import com.taobao.monitor.adapter.TBAPMAdapterLauncherPart2;
import com.taobao.monitor.adapter.common.TBAPMConstants;
import com.taobao.monitor.impl.common.PageVisibleAlgorithm;
import com.taobao.monitor.impl.processor.launcher.PageList;
import com.taobao.monitor.logger.Logger;

import java.util.HashMap;
import java.util.Objects;

import process.ProcessManager;

public class DiablobasePerformance {
    private static transient ISurgeon $surgeonFlag;

    @NonNull
    public static DiablobasePerformance getInstance() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1015585811")) {
            return (DiablobasePerformance) surgeon.surgeon$dispatch("-1015585811", new Object[0]);
        }
        DiablobasePerformance diablobasePerformance =
                DiablobaseApp.getInstance().get(DiablobasePerformance.class);
        // Throws a NullPointerException with this message when no DiablobasePerformance component
        // was registered, so callers never receive null.
        Objects.requireNonNull(diablobasePerformance,
                "DiablobasePerformance component is not present.");
        return diablobasePerformance;
    }

    public void configOrangeApm(Application application) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "625536765")) {
            surgeon.surgeon$dispatch("625536765", new Object[]{this, application});
            return;
        }
        // Cleared before the launcher's init runs, so init sees the new value.
        TBAPMConstants.open = false;

        TBAPMAdapterLauncherPart2 tbAPMAdapterLauncherPart2 = new TBAPMAdapterLauncherPart2();
        // The second argument is passed as null.
        tbAPMAdapterLauncherPart2.init(application, null);

        b_2.c().e(DiablobaseApp.getInstance().getApplication());
    }

    /**
     * A null perfSetting, whitePages or blackPages throws inside the try and is caught, so it is
     * reported as a failed PerfInit instead of propagating to the caller.
     */
    public void initialize(PerformanceSettings perfSetting) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1280091279")) {
            surgeon.surgeon$dispatch("-1280091279", new Object[]{this, perfSetting});
            return;
        }
        // 记录性能初始化的开始时间
        long startTime = System.currentTimeMillis();

        try {
            Logger.setDebug(DiablobaseApp.getInstance().getOptions().isDebug());

            String appKey = DiablobaseApp.getInstance().getOptions().getAppKey();
            // The local named appVersion is read from getAppBuild; that value goes to b_2.c().d
            // and to the config's appVersion key, while the appBuild key gets getBuildId.
            String appVersion = DiablobaseApp.getInstance().getOptions().getAppBuild();
            String channelId = DiablobaseApp.getInstance().getOptions().getChannelId();
            String deviceId = DiablobaseApp.getInstance().getOptions().getUtdid();
            String uuid = DiablobaseApp.getInstance().getOptions().getUuid();
            String buildId = DiablobaseApp.getInstance().getOptions().getBuildId();
            // The first id is the app key with "@android" appended, e.g. key "abc" becomes
            // "abc@android"; deviceId is not passed here, only into the config map below.
            b_2.c().d(DiablobaseApp.getInstance().getApplicationContext(),
                    appKey + "@android",
                    appKey,
                    appVersion,
                    channelId,
                    uuid);
            TBAPMConstants.defaultPageVisibleAlgorithm = PageVisibleAlgorithm.SHADOW;

            // When the flag is false these DynamicConstants keep whatever values they already had.
            if (perfSetting.setupDefaultDynamicConstants) {
                com.taobao.monitor.impl.common.DynamicConstants.needFragment = true;
                com.taobao.monitor.impl.common.DynamicConstants.needWeex = true;
                com.taobao.monitor.impl.common.DynamicConstants.needSpecificViewAreaAlgorithm = true;
                com.taobao.monitor.impl.common.DynamicConstants.needShadowAlgorithm = true;
            }

            HashMap<String, Object> config = new HashMap<>();
            config.put("deviceId", deviceId);
            config.put("onlineAppKey", appKey);
            config.put("appVersion", appVersion);
            config.put("appBuild", buildId);
            // Records the name of the process this initialization runs in.
            config.put("process", ProcessManager.getInstance().getProcessName());
            config.put("channel", channelId);

            new OtherAppApmInitiator().init(DiablobaseApp.getInstance().getApplication(), config);

            for (String page : perfSetting.whitePages) {
                PageList.addWhitePage(page);
            }

            for (String page : perfSetting.blackPages) {
                PageList.addBlackPage(page);
            }

            // The returned instance is discarded, so this call matters only for what getInstance
            // does along the way.
            DiablobaseRemoteConfig.getInstance();

            // 记录性能初始化的结束时间并上报
            if (DiablobaseMonitor.getInstance().getPerformanceMonitor() != null) {
                long endTime = System.currentTimeMillis();
                // Success timing is sent only when a performance monitor exists; otherwise the
                // measurement is silently dropped.
                DiablobaseMonitor.getInstance().getPerformanceMonitor()
                        .didComponentInitAtTime("PerfInit", true, startTime, endTime);
            }
        }catch (Exception e) {
            // 记录失败的初始化时间并上报错误
            if (DiablobaseMonitor.getInstance().getPerformanceMonitor() != null) {
                // Only Exception is caught, so an Error thrown during setup escapes without any
                // timing or error report.
                long endTime = System.currentTimeMillis();
                DiablobaseMonitor.getInstance().getPerformanceMonitor()
                        .didComponentInitAtTime("PerfInit", false, startTime, endTime);
            }

            // 上报异常
            if (DiablobaseMonitor.getInstance().getErrorMonitor() != null) {
                // Reported independently of the timing above, with code "-1" and the exception's
                // localized message, which can be null.
                DiablobaseMonitor.getInstance().getErrorMonitor()
                        .didOccurComponentInitError("PerfInit", "-1", e.getLocalizedMessage());
            }
        }
    }
}
