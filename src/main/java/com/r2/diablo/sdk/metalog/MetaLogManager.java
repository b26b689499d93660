package com.r2.diablo.sdk.metalog;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.sdk.diablousertrack.DiabloUserTrack;
import com.r2.diablo.sdk.diablousertrack.event.EventBuilder;
import com.r2.diablo.sdk.metalog.adapter.AbstractMetaPublicParams;
import com.r2.diablo.sdk.tracker.TrackConfig;
import com.r2.diablo.sdk.tracker.TrackManager;

import com.r2.diablo.sdk.pagechain.PageInfo;
import com.r2.diablo.sdk.pagechain.PageNodeManager;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;

public class MetaLogManager {
    private static transient ISurgeon $surgeonFlag;
    private static String appKey;
    private String trackId;
    private AbstractMetaPublicParams publicParams;
    private boolean pageShowing;
    public final boolean enabled;
    private IMetalogUtEventCallback callback;
    private Queue<Pair<String, String>> pendingPages;
    private final PageNodeManager mPageNodeManager;

    public void resetSession() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "")) {
            surgeon.surgeon$dispatch("", new Object[]{this});
            return;
        }
        DiabloUserTrack.setTrackingInitialized();
        setPublicParams(this.publicParams);
    }

    private static final class Holder {
        private static MetaLogManager INSTANCE = new MetaLogManager();
    }

    private MetaLogManager() {
        this.enabled = false;
        this.callback = null;
        this.pendingPages = new LinkedList<>();
        this.mPageNodeManager = PageNodeManager.getInstance();
    }

    public static MetaLogManager getInstance() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "")) {
            return (MetaLogManager) surgeon.surgeon$dispatch("", new Object[0]);
        }
        return Holder.INSTANCE;
    }

    public static MetaLogEvent createPageNode() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "")) {
            return (MetaLogEvent) surgeon.surgeon$dispatch("", new Object[0]);
        }
        return new MetaLogEvent();
    }

    public void init(String str, Application application, TrackConfig trackConfig) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "")) {
            surgeon.surgeon$dispatch("", new Object[]{this, str, application, trackConfig});
            return;
        }
        appKey = str;
        MetaLogUtils.setDefaultAppName(str);
        TrackManager.getInstance().init(application, trackConfig);
        TrackManager.getInstance().setReporter(new TrackReporterImpl());
        TrackManager.getInstance().startTracking();
    }

    private String generateTrackId() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "")) {
            return (String) surgeon.surgeon$dispatch("", new Object[]{this});
        }
        return buildTrackId("");
    }

    private void reportTrackIdToUt() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "")) {
            surgeon.surgeon$dispatch("", new Object[]{this});
            return;
        }
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("track_id", getTrackId());
        DiabloUserTrack.setGlobalProperties(hashMap);
    }

    private String buildTrackId(String str) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "")) {
            return (String) surgeon.surgeon$dispatch("", new Object[]{this, str});
        }
        if (TextUtils.isEmpty(str)) {
            str = getAppKey();
        }
        StringBuilder sb = new StringBuilder();
        sb.append(str);
        sb.append("_");
        sb.append(System.currentTimeMillis() / 1000);
        sb.append("_");
        sb.append(UUID.randomUUID());
        return sb.toString();
    }

    public String getAppKey() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "")) {
            return (String) surgeon.surgeon$dispatch("", new Object[]{this});
        }
        return appKey;
    }

    @UiThread
    public void onPageAppear(String str, String str2) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "")) {
            surgeon.surgeon$dispatch("", new Object[]{this, str, str2});
            return;
        }
        if (!this.pageShowing) {
            this.pageShowing = true;
            DiabloUserTrack.pageAppear(MetaLogUtils.buildUnderscoreId(str, str2));
            IMetalogUtEventCallback iMetalogUtEventCallback = this.callback;
            if (iMetalogUtEventCallback != null) {
                iMetalogUtEventCallback.onPageAppearEvent(str2);
            }
        } else {
            // A page is still showing; appear it once the current one disappears.
            this.pendingPages.offer(new Pair<>(str, str2));
        }
    }

    @UiThread
    public void onPageDisappear(String str, Map<String, String> map) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "")) {
            surgeon.surgeon$dispatch("", new Object[]{this, str, map});
            return;
        }
        if (!this.pageShowing) {
            return;
        }
        PageInfo page = this.mPageNodeManager.getPage(str);
        PageInfo parent = this.mPageNodeManager.getParent(page);
        PageInfo parent2 = this.mPageNodeManager.getParent(parent);
        if (page != null) {
            String build = MetaLogUtils.buildPageKey(page);
            String build2 = MetaLogUtils.buildSpmFromInfo(parent);
            String build3 = MetaLogUtils.buildSpmFromInfo(parent2);
            DiabloUserTrack.PageEventBuilder pageEventBuilder = new DiabloUserTrack.PageEventBuilder();
            pageEventBuilder.withSpmCurrent(build).withPageName(MetaLogUtils.buildUnderscoreId(page.getName(), str)).withActionId(MetaLogUtils.buildUnderscoreKey(page.getName(), str)).withProperty("", build2).withProperty("", build3);
            if (map != null && map.size() > 0) {
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    pageEventBuilder.withProperty(entry.getKey(), entry.getValue());
                }
            }
            addPublicParams(pageEventBuilder);
            DiabloUserTrack.pageDisappear(pageEventBuilder);
        }
        this.pageShowing = false;
        if (this.pendingPages.size() > 0) {
            Pair<String, String> pair = this.pendingPages.poll();
            if (pair != null) {
                onPageAppear(pair.first, pair.second);
            }
        }
    }

    public String getTrackId() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "")) {
            return (String) surgeon.surgeon$dispatch("", new Object[]{this});
        }
        return this.trackId;
    }

    public void refreshTrackId() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "")) {
            surgeon.surgeon$dispatch("", new Object[]{this});
            return;
        }
        this.trackId = generateTrackId();
        reportTrackIdToUt();
    }

    public void sendCustomEvent(String str, String str2, String str3, String str4, Map<String, String> map) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "")) {
            surgeon.surgeon$dispatch("", new Object[]{this, str, str2, str3, str4, map});
            return;
        }
        trackCommonEvent(new DiabloUserTrack.CustomEventBuilder(), str, str2, str3, str4, map);
    }

    @UiThread
    public void trackWidgetClick(String str, String str2, @NonNull String str3, String str4, Map<String, String> map, boolean z) {
        PageInfo pageInfo;
        String str5;
        String str6;
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "")) {
            surgeon.surgeon$dispatch("", new Object[]{this, str, str2, str3, str4, map, z});
            return;
        }
        PageInfo currentPage = this.mPageNodeManager.getCurrentPage();
        if (!z && TextUtils.isEmpty(str2)) {
            if (currentPage != null) {
                str2 = currentPage.getSpmB();
            } else {
                if (TrackConfig.isDefaultEnabled()) {
                    Log.e("MetaLog", String.format("请检查上下文是否有页面的PageNode: widgetClick: spmb=%s spmc=%s spmd=%s", new Object[]{str2, str3, str4}));
                }
                str2 = "";
            }
        }
        String str10 = "";
        if (currentPage == null) {
            pageInfo = currentPage;
            str5 = "";
        } else {
            pageInfo = currentPage;
            str5 = currentPage.getName();
        }
        String firstNonEmptyOrDefault = MetaLogUtils.firstNonEmptyOrDefault(str, str5);
        String buildSpmId = MetaLogUtils.buildSpmId(firstNonEmptyOrDefault, str2, str3, str4);
        if (pageInfo != null) {
            Map<String, String> params = pageInfo.getParams();
            if (params == null) {
                params = new HashMap<>(8);
                pageInfo.setParams(params);
            }
            params.put("", str3);
            if (!TextUtils.isEmpty(str4)) {
                params.put("", str4);
            }
        }
        EventBuilder clickEventBuilder = new DiabloUserTrack.ClickEventBuilder();
        clickEventBuilder.withActionId(MetaLogUtils.buildDynamicKey(str2, str3, str4, map)).withPageName(MetaLogUtils.buildUnderscoreId(firstNonEmptyOrDefault, str2)).withProperty("", buildSpmId).withSpm(buildSpmId);
        if (z) {
            PageInfo parent = this.mPageNodeManager.getParent(pageInfo);
            if (pageInfo == null) {
                str6 = "";
            } else {
                str6 = MetaLogUtils.buildSpmFromInfo(pageInfo);
            }
            if (parent != null) {
                str10 = MetaLogUtils.buildSpmFromInfo(parent);
            }
            if (!TextUtils.isEmpty(str6)) {
                clickEventBuilder.withProperty("", str6);
            }
            if (!TextUtils.isEmpty(str10)) {
                clickEventBuilder.withProperty("", str10);
            }
        }
        if (map != null && map.size() > 0) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (!"".equals(entry.getKey())) {
                    if (!"".equals(entry.getKey())) {
                        clickEventBuilder.withProperty(entry.getKey(), entry.getValue());
                    }
                }
            }
        }
        addPublicParams(clickEventBuilder);
        DiabloUserTrack.recordEvent(clickEventBuilder);
    }

    private void trackCommonEvent(@NonNull EventBuilder baseEventBuilder, String str, String str2, String str3, String str4, Map<String, String> map) {
        String str5;
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "")) {
            surgeon.surgeon$dispatch("", new Object[]{this, baseEventBuilder, str, str2, str3, str4, map});
            return;
        }
        PageInfo currentPage = PageNodeManager.getInstance().getCurrentPage();
        if (TextUtils.isEmpty(str2)) {
            str5 = currentPage == null ? "" : currentPage.getSpmB();
        } else {
            str5 = str2;
        }
        String buildSpmId = MetaLogUtils.buildSpmId(str, str5, str3, str4);
        baseEventBuilder.withPageName(MetaLogUtils.buildUnderscoreId(str, str5)).withActionId(MetaLogUtils.buildDynamicKey(str5, str3, str4, map)).withProperty("", buildSpmId).withSpm(buildSpmId);
        PageInfo parent = PageNodeManager.getInstance().getParent(currentPage);
        String buildSpmFromInfo = MetaLogUtils.buildSpmFromInfo(currentPage);
        String buildSpmFromInfo2 = MetaLogUtils.buildSpmFromInfo(parent);
        if (!TextUtils.isEmpty(buildSpmFromInfo)) {
            baseEventBuilder.withProperty("", buildSpmFromInfo);
        }
        if (!TextUtils.isEmpty(buildSpmFromInfo2)) {
            baseEventBuilder.withProperty("", buildSpmFromInfo2);
        }
        if (map != null && map.size() > 0) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                baseEventBuilder.withProperty(entry.getKey(), entry.getValue());
            }
        }
        addPublicParams(baseEventBuilder);
        DiabloUserTrack.recordEvent(baseEventBuilder);
    }

    @UiThread
    public void trackWidgetExpose(String str, String str2, @NonNull String str3, String str4, Map<String, String> map, boolean z) {
        PageInfo pageInfo;
        String str5;
        String str6;
        String str9;
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "")) {
            surgeon.surgeon$dispatch("", new Object[]{this, str, str2, str3, str4, map, z});
            return;
        }
        PageInfo currentPage = this.mPageNodeManager.getCurrentPage();
        if (!z && TextUtils.isEmpty(str2)) {
            if (currentPage != null) {
                str2 = currentPage.getSpmB();
            } else {
                if (TrackConfig.isDefaultEnabled()) {
                    Log.e("MetaLog", String.format("请检查上下文是否有页面的PageNode widgetExpose: spmb=%s spmc=%s spmd=%s", new Object[]{str2, str3, str4}));
                }
                str2 = "";
            }
        }
        if (currentPage == null) {
            pageInfo = currentPage;
            str5 = "";
        } else {
            pageInfo = currentPage;
            str5 = currentPage.getName();
        }
        String firstNonEmptyOrDefault = MetaLogUtils.firstNonEmptyOrDefault(str, str5);
        String buildSpmId = MetaLogUtils.buildSpmId(firstNonEmptyOrDefault, str2, str3, str4);
        EventBuilder exposeEventBuilder = new DiabloUserTrack.ExposeEventBuilder();
        exposeEventBuilder.withActionId(MetaLogUtils.buildDynamicKey(str2, str3, str4, map)).withPageName(MetaLogUtils.buildUnderscoreId(firstNonEmptyOrDefault, str2)).withProperty("", buildSpmId).withSpm(buildSpmId);
        if (z) {
            PageInfo parent = this.mPageNodeManager.getParent(pageInfo);
            if (pageInfo == null) {
                str6 = "";
            } else {
                str6 = MetaLogUtils.buildSpmFromInfo(pageInfo);
            }
            if (parent == null) {
                str9 = "";
            } else {
                str9 = MetaLogUtils.buildSpmFromInfo(parent);
            }
            if (!TextUtils.isEmpty(str6)) {
                exposeEventBuilder.withProperty("", str6);
            }
            if (!TextUtils.isEmpty(str9)) {
                exposeEventBuilder.withProperty("", str9);
            }
        }
        if (map != null && map.size() > 0) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (!"".equals(entry.getKey())) {
                    if (!"".equals(entry.getKey())) {
                        exposeEventBuilder.withProperty(entry.getKey(), entry.getValue());
                    }
                }
            }
        }
        addPublicParams(exposeEventBuilder);
        DiabloUserTrack.recordEvent(exposeEventBuilder);
    }

    protected void trackCustomEventNoExtras(String str, @NonNull String str2, String str3, Map<String, String> map) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "")) {
            surgeon.surgeon$dispatch("", new Object[]{this, str, str2, str3, map});
            return;
        }
        trackCustomEvent(null, str, str2, str3, map);
    }

    protected void trackCustomEvent(String str, String str2, @NonNull String str3, String str4, Map<String, String> map) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "")) {
            surgeon.surgeon$dispatch("", new Object[]{this, str, str2, str3, str4, map});
            return;
        }
        PageInfo currentPage = this.mPageNodeManager.getCurrentPage();
        boolean z = !TextUtils.isEmpty(str2);
        if (!z) {
            if (currentPage == null) {
                return;
            }
            str2 = currentPage.getSpmB();
        }
        if (currentPage != null) {
            String buildSpmId = MetaLogUtils.buildSpmId(str, str2, str3, str4);
            EventBuilder customEventBuilder = new DiabloUserTrack.CustomEventBuilder();
            customEventBuilder.withActionId(MetaLogUtils.buildDynamicKey(str2, str3, str4, map)).withPageName(MetaLogUtils.buildUnderscoreId(str, str2)).withProperty("", buildSpmId).withSpm(buildSpmId);
            if (z) {
                String buildSpmWithDefault = MetaLogUtils.buildSpmWithDefault(str2, "0", "0");
                PageInfo parent = this.mPageNodeManager.getParent(currentPage);
                String buildSpmFromInfo = MetaLogUtils.buildSpmFromInfo(currentPage);
                String buildSpmFromInfo2 = MetaLogUtils.buildSpmFromInfo(parent);
                if (!TextUtils.isEmpty(buildSpmWithDefault)) {
                    customEventBuilder.withProperty("", buildSpmWithDefault);
                }
                if (!TextUtils.isEmpty(buildSpmFromInfo)) {
                    customEventBuilder.withProperty("", buildSpmFromInfo);
                }
                if (!TextUtils.isEmpty(buildSpmFromInfo2)) {
                    customEventBuilder.withProperty("", buildSpmFromInfo2);
                }
            }
            if (map != null) {
                for (String str5 : map.keySet()) {
                    if (!"".equals(str5)) {
                        if (!"".equals(str5)) {
                            customEventBuilder.withProperty(str5, map.get(str5));
                        }
                    }
                }
            }
            addPublicParams(customEventBuilder);
            DiabloUserTrack.recordEvent(customEventBuilder);
        }
    }

    private void addPublicParams(EventBuilder baseEventBuilder) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "")) {
            surgeon.surgeon$dispatch("", new Object[]{this, baseEventBuilder});
            return;
        }
        baseEventBuilder.withProperties(getDynamicParams());
        AbstractMetaPublicParams abstractMetaPublicParams = this.publicParams;
        if (abstractMetaPublicParams != null) {
            abstractMetaPublicParams.updateUtDynamicGlobalProperties();
        }
    }

    public Map<String, String> getDynamicParams() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "")) {
            return (Map) surgeon.surgeon$dispatch("", new Object[]{this});
        }
        AbstractMetaPublicParams abstractMetaPublicParams = this.publicParams;
        if (abstractMetaPublicParams == null) {
            return null;
        }
        return abstractMetaPublicParams.getDynamicPublicParams();
    }

    public void setPublicParams(AbstractMetaPublicParams abstractMetaPublicParams) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "")) {
            surgeon.surgeon$dispatch("", new Object[]{this, abstractMetaPublicParams});
            return;
        }
        if (abstractMetaPublicParams != null) {
            this.publicParams = abstractMetaPublicParams;
            DiabloUserTrack.setGlobalProperties(abstractMetaPublicParams.getStaticPublicParams());
        }
    }

    public void sendDeveloperEvent(String str, String str2, String str3, String str4, Map<String, String> map) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "")) {
            surgeon.surgeon$dispatch("", new Object[]{this, str, str2, str3, str4, map});
            return;
        }
        trackCommonEvent(new DiabloUserTrack.DeveloperEventBuilder(), str, str2, str3, str4, map);
    }
}
