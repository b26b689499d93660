/*
 * Builds analytics events from page and widget activity and records them through DiabloUserTrack.
 * It uses PageNodeManager's current page and that page's ancestors to fill in missing spm parts
 * and page-context properties. One instance, reached through getInstance, holds the showing page,
 * a FIFO queue of pages that appeared while another was showing, the session track id and the
 * public-parameter source. init has to run first: it sets appKey and makes TrackManager route its
 * events through TrackReporterImpl back into the page and widget methods here. Disappear, click,
 * expose and custom events all get addPublicParams just before recording, and the @UiThread page
 * methods share page state without locking.
 */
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
    /**
     * Checked at the top of every method except the constructor. When InstrumentAPI.support
     * accepts it, the receiver and arguments go to surgeon$dispatch and the local body is skipped.
     */
    private static transient ISurgeon $surgeonFlag;
    /**
     * Static, so the key stored by init is shared by every caller. buildTrackId uses it as the
     * default prefix. It stays null until init runs.
     */
    private static String appKey;
    /**
     * Null until refreshTrackId first runs, and getTrackId returns it as is, so an early
     * getTrackId yields null.
     */
    private String trackId;
    private AbstractMetaPublicParams publicParams;
    /**
     * Set by the onPageAppear that shows a page. Cleared by the next onPageDisappear that is not
     * absorbed by the pending queue.
     */
    private boolean pageShowing;
    private String showingPageName;
    public final boolean enabled;
    private IMetalogUtEventCallback callback;
    /**
     * FIFO of (spma, pageName) pairs for pages that appeared while another was showing. It is a
     * plain LinkedList without locking, so it depends on callers staying on the UI thread.
     */
    private Queue<Pair<String, String>> pendingPages;
    private final PageNodeManager mPageNodeManager;

    /**
     * Marks tracking initialized, then pushes the current source's static public params again as
     * global properties. If no source was ever set, setPublicParams ignores the null and nothing
     * is pushed.
     */
    public void resetSession() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "")) {
            surgeon.surgeon$dispatch("", new Object[]{this});
            return;
        }
        DiabloUserTrack.setTrackingInitialized();
        setPublicParams(this.publicParams);
    }

    /**
     * Initialization-on-demand holder. The JVM creates INSTANCE when getInstance first touches
     * Holder, and class initialization guarantees this happens once, even across threads.
     */
    private static final class Holder {
        private static MetaLogManager INSTANCE = new MetaLogManager();
    }

    private MetaLogManager() {
        this.enabled = false;
        this.callback = null;
        this.pendingPages = new LinkedList<>();
        // Captured once at construction, while trackCommonEvent calls
        // PageNodeManager.getInstance() again on every event.
        this.mPageNodeManager = PageNodeManager.getInstance();
    }

    public static MetaLogManager getInstance() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "")) {
            return (MetaLogManager) surgeon.surgeon$dispatch("", new Object[0]);
        }
        return Holder.INSTANCE;
    }

    /**
     * Returns a new MetaLogEvent on each call and touches no state of the manager.
     */
    public static MetaLogEvent createPageNode() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "")) {
            return (MetaLogEvent) surgeon.surgeon$dispatch("", new Object[0]);
        }
        return new MetaLogEvent();
    }

    public void init(String appKey, Application application, TrackConfig trackConfig) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "")) {
            surgeon.surgeon$dispatch("", new Object[]{this, appKey, application, trackConfig});
            return;
        }
        // The key is stored before tracking starts, so track ids built from events raised during
        // startTracking already have their prefix.
        MetaLogManager.appKey = appKey;
        MetaLogUtils.setDefaultAppName(appKey);
        TrackManager.getInstance().init(application, trackConfig);
        // The reporter is installed before startTracking so that events from the start reach
        // TrackReporterImpl, which calls back into this manager.
        TrackManager.getInstance().setReporter(new TrackReporterImpl());
        TrackManager.getInstance().startTracking();
    }

    private String generateTrackId() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "")) {
            return (String) surgeon.surgeon$dispatch("", new Object[]{this});
        }
        // An empty prefix makes buildTrackId fall back to the app key.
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
        // Publishes the id as the track_id global property so that later events carry it.
        // refreshTrackId calls this right after replacing the id.
        DiabloUserTrack.setGlobalProperties(hashMap);
    }

    private String buildTrackId(String prefix) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "")) {
            return (String) surgeon.surgeon$dispatch("", new Object[]{this, prefix});
        }
        // Example: appKey "demo" and a clock of 12345678 ms give "demo_12345_" followed by a
        // random UUID. If init never ran, appKey is null and StringBuilder writes "null" as the
        // prefix.
        if (TextUtils.isEmpty(prefix)) {
            prefix = getAppKey();
        }
        StringBuilder sb = new StringBuilder();
        sb.append(prefix);
        sb.append("_");
        // Whole seconds, truncated by integer division.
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
    public void onPageAppear(String spma, String pageName) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "")) {
            surgeon.surgeon$dispatch("", new Object[]{this, spma, pageName});
            return;
        }
        // Only one page is shown at a time. A second appear waits in pendingPages until
        // onPageDisappear pops it.
        if (!this.pageShowing) {
            this.pageShowing = true;
            this.showingPageName = pageName;
            // The page name sent is built from both spma and pageName, but the callback hears only
            // pageName.
            DiabloUserTrack.pageAppear(MetaLogUtils.buildUnderscoreId(spma, pageName));
            IMetalogUtEventCallback iMetalogUtEventCallback = this.callback;
            if (iMetalogUtEventCallback != null) {
                iMetalogUtEventCallback.onPageAppearEvent(pageName);
            }
        } else {
            // A page is still showing; appear it once the current one disappears.
            this.pendingPages.offer(new Pair<>(spma, pageName));
        }
    }

    @UiThread
    public void onPageDisappear(String pageName, Map<String, String> map) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "")) {
            surgeon.surgeon$dispatch("", new Object[]{this, pageName, map});
            return;
        }
        // A disappear arriving with nothing showing is dropped and touches neither the queue nor
        // the page nodes.
        if (!this.pageShowing) {
            return;
        }
        // A page still queued behind the showing one never appeared, so it only leaves the queue.
        // A name that is also the showing page's is taken as the showing page.
        for (Pair<String, String> pendingPage : this.pendingPages) {
            // Example: with A showing and B queued, a disappear for B removes B and A keeps
            // showing. A disappear for A falls through, reports A, and then shows B.
            if (TextUtils.equals(pendingPage.second, pageName)
                    && !TextUtils.equals(this.showingPageName, pageName)) {
                // The return right after removal means iteration never continues past a structural
                // change. Only the first matching pair is removed.
                this.pendingPages.remove(pendingPage);
                return;
            }
        }
        // The page, its parent and its grandparent are looked up by name. A page that is not found
        // skips the disappear event, but the showing state below is still cleared.
        PageInfo page = this.mPageNodeManager.getPage(pageName);
        PageInfo parent = this.mPageNodeManager.getParent(page);
        PageInfo parent2 = this.mPageNodeManager.getParent(parent);
        if (page != null) {
            String build = MetaLogUtils.buildPageKey(page);
            String build2 = MetaLogUtils.buildSpmFromInfo(parent);
            String build3 = MetaLogUtils.buildSpmFromInfo(parent2);
            DiabloUserTrack.PageEventBuilder pageEventBuilder = new DiabloUserTrack.PageEventBuilder();
            // The page key becomes the current spm, and the parent and grandparent spm strings are
            // attached as two extra properties before the caller's map is added.
            pageEventBuilder.withSpmCurrent(build).withPageName(MetaLogUtils.buildUnderscoreId(page.getName(), pageName)).withActionId(MetaLogUtils.buildUnderscoreKey(page.getName(), pageName)).withProperty("", build2).withProperty("", build3);
            if (map != null && map.size() > 0) {
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    pageEventBuilder.withProperty(entry.getKey(), entry.getValue());
                }
            }
            addPublicParams(pageEventBuilder);
            DiabloUserTrack.pageDisappear(pageEventBuilder);
        }
        // Cleared before polling so that the recursive onPageAppear sees no page showing and shows
        // the next queued page at once. Any further queued pages wait for later disappears.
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
        // Replaces the id with appKey_seconds_uuid and republishes it. MetaLogWVPlugin lets web
        // pages trigger this.
        this.trackId = generateTrackId();
        reportTrackIdToUt();
    }

    /**
     * Delegates to trackCommonEvent with a custom-event builder; a missing spmb is filled from the
     * current page there.
     */
    public void sendCustomEvent(String spma, String spmb, String spmc, String spmd, Map<String, String> map) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "")) {
            surgeon.surgeon$dispatch("", new Object[]{this, spma, spmb, spmc, spmd, map});
            return;
        }
        trackCommonEvent(new DiabloUserTrack.CustomEventBuilder(), spma, spmb, spmc, spmd, map);
    }

    @UiThread
    public void trackWidgetClick(String spma, String spmb, @NonNull String spmc, String spmd, Map<String, String> map, boolean isVirtualPage) {
        PageInfo pageInfo;
        String pageName;
        String pageSpm;
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "")) {
            surgeon.surgeon$dispatch("", new Object[]{this, spma, spmb, spmc, spmd, map, isVirtualPage});
            return;
        }
        PageInfo currentPage = this.mPageNodeManager.getCurrentPage();
        // On a virtual page an empty spmb stays empty. Otherwise the current page's spmB fills it,
        // or an empty string plus an error log when no page node exists.
        if (!isVirtualPage && TextUtils.isEmpty(spmb)) {
            if (currentPage != null) {
                spmb = currentPage.getSpmB();
            } else {
                // The error log appears only when TrackConfig's default switch is on.
                if (TrackConfig.isDefaultEnabled()) {
                    Log.e("MetaLog", String.format("请检查上下文是否有页面的PageNode: widgetClick: spmb=%s spmc=%s spmd=%s", spmb, spmc, spmd));
                }
                spmb = "";
            }
        }
        String parentSpm = "";
        // pageInfo is the current page in both branches; only pageName differs, becoming empty
        // when there is no page.
        if (currentPage == null) {
            pageInfo = currentPage;
            pageName = "";
        } else {
            pageInfo = currentPage;
            pageName = currentPage.getName();
        }
        // spma and the current page name go to firstNonEmptyOrDefault. Its result becomes the
        // first spm part and the page-name prefix of the event.
        String firstNonEmptyOrDefault = MetaLogUtils.firstNonEmptyOrDefault(spma, pageName);
        String buildSpmId = MetaLogUtils.buildSpmId(firstNonEmptyOrDefault, spmb, spmc, spmd);
        if (pageInfo != null) {
            // This is a side effect on the shared PageInfo. A params map is created if missing,
            // and spmc (plus spmd when non-empty) is written into it, so later readers of the
            // current page see the last clicked widget.
            Map<String, String> params = pageInfo.getParams();
            if (params == null) {
                params = new HashMap<>(8);
                pageInfo.setParams(params);
            }
            params.put("", spmc);
            if (!TextUtils.isEmpty(spmd)) {
                params.put("", spmd);
            }
        }
        EventBuilder clickEventBuilder = new DiabloUserTrack.ClickEventBuilder();
        clickEventBuilder.withActionId(MetaLogUtils.buildDynamicKey(spmb, spmc, spmd, map)).withPageName(MetaLogUtils.buildUnderscoreId(firstNonEmptyOrDefault, spmb)).withProperty("", buildSpmId).withSpm(buildSpmId);
        // Only virtual-page clicks carry the current page's and its parent's spm as extra
        // properties, and each is skipped when empty.
        if (isVirtualPage) {
            PageInfo parent = this.mPageNodeManager.getParent(pageInfo);
            if (pageInfo == null) {
                pageSpm = "";
            } else {
                pageSpm = MetaLogUtils.buildSpmFromInfo(pageInfo);
            }
            if (parent != null) {
                parentSpm = MetaLogUtils.buildSpmFromInfo(parent);
            }
            if (!TextUtils.isEmpty(pageSpm)) {
                clickEventBuilder.withProperty("", pageSpm);
            }
            if (!TextUtils.isEmpty(parentSpm)) {
                clickEventBuilder.withProperty("", parentSpm);
            }
        }
        // Caller entries are added after the built spm properties and before the public params.
        if (map != null && map.size() > 0) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (!"".equals(entry.getKey())) {
                    if (!"".equals(entry.getKey())) {
                        clickEventBuilder.withProperty(entry.getKey(), entry.getValue());
                    }
                }
            }
        }
        // Public params go on last, just before recording.
        addPublicParams(clickEventBuilder);
        DiabloUserTrack.recordEvent(clickEventBuilder);
    }

    /**
     * Shared by sendCustomEvent and sendDeveloperEvent. Unlike the widget paths, spma is used as
     * given with no page-name fallback. Current-page and parent spm properties are added whenever
     * they are non-empty, with no virtual-page switch.
     */
    private void trackCommonEvent(@NonNull EventBuilder baseEventBuilder, String spma, String spmb, String spmc, String spmd, Map<String, String> map) {
        String effectiveSpmb;
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "")) {
            surgeon.surgeon$dispatch("", new Object[]{this, baseEventBuilder, spma, spmb, spmc, spmd, map});
            return;
        }
        PageInfo currentPage = PageNodeManager.getInstance().getCurrentPage();
        if (TextUtils.isEmpty(spmb)) {
            // With no spmb and no current page, the event is still recorded, just with an empty
            // spmb.
            effectiveSpmb = currentPage == null ? "" : currentPage.getSpmB();
        } else {
            effectiveSpmb = spmb;
        }
        String buildSpmId = MetaLogUtils.buildSpmId(spma, effectiveSpmb, spmc, spmd);
        baseEventBuilder.withPageName(MetaLogUtils.buildUnderscoreId(spma, effectiveSpmb)).withActionId(MetaLogUtils.buildDynamicKey(effectiveSpmb, spmc, spmd, map)).withProperty("", buildSpmId).withSpm(buildSpmId);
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
    public void trackWidgetExpose(String spma, String spmb, @NonNull String spmc, String spmd, Map<String, String> map, boolean isVirtualPage) {
        PageInfo pageInfo;
        String pageName;
        String pageSpm;
        String parentSpm;
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "")) {
            surgeon.surgeon$dispatch("", new Object[]{this, spma, spmb, spmc, spmd, map, isVirtualPage});
            return;
        }
        PageInfo currentPage = this.mPageNodeManager.getCurrentPage();
        // The same spmb fallback as clicks: virtual pages keep an empty spmb, and a missing page
        // node gives an empty spmb plus a conditional error log.
        if (!isVirtualPage && TextUtils.isEmpty(spmb)) {
            if (currentPage != null) {
                spmb = currentPage.getSpmB();
            } else {
                if (TrackConfig.isDefaultEnabled()) {
                    Log.e("MetaLog", String.format("请检查上下文是否有页面的PageNode widgetExpose: spmb=%s spmc=%s spmd=%s", spmb, spmc, spmd));
                }
                spmb = "";
            }
        }
        if (currentPage == null) {
            pageInfo = currentPage;
            pageName = "";
        } else {
            pageInfo = currentPage;
            pageName = currentPage.getName();
        }
        String firstNonEmptyOrDefault = MetaLogUtils.firstNonEmptyOrDefault(spma, pageName);
        String buildSpmId = MetaLogUtils.buildSpmId(firstNonEmptyOrDefault, spmb, spmc, spmd);
        EventBuilder exposeEventBuilder = new DiabloUserTrack.ExposeEventBuilder();
        exposeEventBuilder.withActionId(MetaLogUtils.buildDynamicKey(spmb, spmc, spmd, map)).withPageName(MetaLogUtils.buildUnderscoreId(firstNonEmptyOrDefault, spmb)).withProperty("", buildSpmId).withSpm(buildSpmId);
        // As with clicks, page and parent spm properties are attached only for virtual pages.
        if (isVirtualPage) {
            PageInfo parent = this.mPageNodeManager.getParent(pageInfo);
            if (pageInfo == null) {
                pageSpm = "";
            } else {
                pageSpm = MetaLogUtils.buildSpmFromInfo(pageInfo);
            }
            if (parent == null) {
                parentSpm = "";
            } else {
                parentSpm = MetaLogUtils.buildSpmFromInfo(parent);
            }
            if (!TextUtils.isEmpty(pageSpm)) {
                exposeEventBuilder.withProperty("", pageSpm);
            }
            if (!TextUtils.isEmpty(parentSpm)) {
                exposeEventBuilder.withProperty("", parentSpm);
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

    /**
     * A custom event without spma. TrackReporterImpl's item-hide path feeds it the item spm, the
     * widget name and a duration map.
     */
    protected void trackCustomEventNoExtras(String spmb, @NonNull String spmc, String spmd, Map<String, String> map) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "")) {
            surgeon.surgeon$dispatch("", new Object[]{this, spmb, spmc, spmd, map});
            return;
        }
        trackCustomEvent(null, spmb, spmc, spmd, map);
    }

    /**
     * Records only when a current page exists. With neither spmb nor a page it returns early; with
     * spmb but no page the block below is skipped, so nothing is recorded either way.
     */
    protected void trackCustomEvent(String spma, String spmb, @NonNull String spmc, String spmd, Map<String, String> map) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "")) {
            surgeon.surgeon$dispatch("", new Object[]{this, spma, spmb, spmc, spmd, map});
            return;
        }
        PageInfo currentPage = this.mPageNodeManager.getCurrentPage();
        boolean hasSpmb = !TextUtils.isEmpty(spmb);
        if (!hasSpmb) {
            if (currentPage == null) {
                return;
            }
            spmb = currentPage.getSpmB();
        }
        if (currentPage != null) {
            String buildSpmId = MetaLogUtils.buildSpmId(spma, spmb, spmc, spmd);
            EventBuilder customEventBuilder = new DiabloUserTrack.CustomEventBuilder();
            customEventBuilder.withActionId(MetaLogUtils.buildDynamicKey(spmb, spmc, spmd, map)).withPageName(MetaLogUtils.buildUnderscoreId(spma, spmb)).withProperty("", buildSpmId).withSpm(buildSpmId);
            // Page-context properties are added only when the caller supplied spmb, not when spmb
            // came from the current page. The first of them is spmb completed by
            // buildSpmWithDefault with "0" for the other parts.
            if (hasSpmb) {
                String buildSpmWithDefault = MetaLogUtils.buildSpmWithDefault(spmb, "0", "0");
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
            // There is no size check here, but an empty map simply adds nothing.
            if (map != null) {
                for (String key : map.keySet()) {
                    if (!"".equals(key)) {
                        if (!"".equals(key)) {
                            customEventBuilder.withProperty(key, map.get(key));
                        }
                    }
                }
            }
            addPublicParams(customEventBuilder);
            DiabloUserTrack.recordEvent(customEventBuilder);
        }
    }

    /**
     * Adds the dynamic public params to the builder, then has the params source refresh the global
     * properties. With no source set, getDynamicParams yields null, that null is passed to
     * withProperties, and no refresh happens.
     */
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

    /**
     * Null when no public-params source has been set. Otherwise it returns the source's current
     * dynamic map.
     */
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

    /**
     * A null argument is ignored and the previous source stays. A non-null one replaces it, and
     * its static params are pushed once as global properties; resetSession pushes them again.
     */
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

    /**
     * Same path as sendCustomEvent, but built with DeveloperEventBuilder.
     */
    public void sendDeveloperEvent(String spma, String spmb, String spmc, String spmd, Map<String, String> map) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "")) {
            surgeon.surgeon$dispatch("", new Object[]{this, spma, spmb, spmc, spmd, map});
            return;
        }
        trackCommonEvent(new DiabloUserTrack.DeveloperEventBuilder(), spma, spmb, spmc, spmd, map);
    }
}
