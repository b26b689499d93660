/*
 * Central tracking entry point: a lazily created singleton that sets up the event dispatcher,
 * keeps public parameters, and turns page, click, expose, custom and developer calls into event
 * builders recorded through DiabloUserTrack. Page events are serialized: while one page is
 * showing, later appearances wait in a FIFO queue, and the next one is reported only when the
 * showing page disappears. Click, expose and custom events fill a missing page id from
 * PageNodeManager's current node and build spm strings and action ids with SpmUtils. They then add
 * node spm values, caller properties and the dynamic public parameters before recording. Track ids
 * are generated on demand and published as a global property.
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
import com.r2.diablo.sdk.diablousertrack.event.ClickEventBuilder;
import com.r2.diablo.sdk.diablousertrack.event.CustomEventBuilder;
import com.r2.diablo.sdk.diablousertrack.event.DeveloperEventBuilder;
import com.r2.diablo.sdk.diablousertrack.event.EventBuilder;
import com.r2.diablo.sdk.diablousertrack.event.ExposeEventBuilder;
import com.r2.diablo.sdk.diablousertrack.event.PageEventBuilder;
import com.r2.diablo.sdk.metalog.adapter.AbstractMetaPublicParams;
import com.r2.diablo.sdk.tracker.EventDispatcher;
import com.r2.diablo.sdk.tracker.TrackerConfig;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;

import com.r2.diablo.sdk.pagechain.PageNode;
import com.r2.diablo.sdk.pagechain.PageNodeManager;

/**
 * 埋点上报入口：页面进入/退出、点击、曝光、自定义事件上报及 track id 管理。
 * <p>
 * pageAppear 和 pageDisappear 配对，页面展示期间再次进入的页面会排队，待上一个页面退出后再上报。
 */
public class MetaLogTracker {

    /**
     * 当前 track id
     */
    private String trackId;

    /**
     * 开关
     */
    public final boolean enabled = false;

    /**
     * 默认业务id
     */
    private static String appId = "";

    /**
     * 公共参数
     */
    private AbstractMetaPublicParams publicParams;

    /**
     * 埋点事件回调
     */
    private IMetalogUtEventCallback eventCallback = null;

    /**
     * 当前是否有页面处于展示中
     */
    private boolean pageShowing = false;

    /**
     * 当前展示中的页面名称
     */
    private String showingPageName;

    /**
     * 待进入的页面
     */
    private Queue<Pair<String, String>> pendingPages = new LinkedList<>();

    /**
     * page node
     */
    private final PageNodeManager pageNodeManager = PageNodeManager.getInstance();

    /**
     * Every method first checks this flag: when InstrumentAPI.support accepts it, the whole call,
     * with this instance and the arguments, is routed to surgeon$dispatch and the local body is
     * skipped.
     */
    private static transient ISurgeon $surgeonFlag;

    /**
     * Returns null until setPublicParams has stored a non-null adapter; otherwise the adapter is
     * asked again on every call.
     */
    public Map<String, String> getDynamicPublicParams() {
        if (InstrumentAPI.support($surgeonFlag, "")) {
            return (Map<String, String>) $surgeonFlag.surgeon$dispatch("", new Object[]{MetaLogTracker.this});
        }

        // Reads the field once so the null check and the call use the same reference.
        AbstractMetaPublicParams publicParams = this.publicParams;
        if (publicParams == null) {
            return null;
        }
        return publicParams.getDynamicPublicParams();
    }

    /**
     * @param appId   业务id
     * @param context app
     * @param props   上报配置
     */
    public void init(String appId, Application context, TrackerConfig props) {
        if (InstrumentAPI.support($surgeonFlag, "")) {
            $surgeonFlag.surgeon$dispatch("", new Object[]{MetaLogTracker.this, appId, context, props});
            return;
        }

        // Stores the id both here, where getAppId and track ids read it, and in SpmUtils, which
        // ignores an empty id and keeps its previous default.
        MetaLogTracker.appId = appId;
        SpmUtils.setAppId(appId);

        EventDispatcher.getInstance().init(context, props);
        EventDispatcher.getInstance().setReporter(new TrackReporterImpl());
        EventDispatcher.getInstance().start();
    }

    /**
     * 开启上报
     */
    public void startTracking() {
        if (InstrumentAPI.support($surgeonFlag, "")) {
            $surgeonFlag.surgeon$dispatch("", new Object[]{MetaLogTracker.this});
            return;
        }

        // Marks tracking initialized before the public parameters are applied.
        DiabloUserTrack.setTrackingInitialized();

        // Re-applies an adapter stored by an earlier setPublicParams call; with none stored,
        // setPublicParams receives null and does nothing.
        setPublicParams(publicParams);
    }

    /**
     * 页面进入
     *
     * @param appId          业务id
     * @param pageSimpleName 页面名称
     */
    @UiThread
    public void onPageAppear(String appId, String pageSimpleName) {
        if (InstrumentAPI.support($surgeonFlag, "")) {
            $surgeonFlag.surgeon$dispatch("", new Object[]{MetaLogTracker.this, appId, pageSimpleName});
            return;
        }

        // While a page is showing, the new one is queued with its appId and name; onPageDisappear
        // pops it and reports it later.
        if (pageShowing) {
            pendingPages.offer(new Pair(appId, pageSimpleName));
            return;
        }

        // Becomes the showing page; onPageDisappear compares queued names against this name.
        pageShowing = true;
        showingPageName = pageSimpleName;

        // For example, appId "shop" and page "Home" give "shop_Home"; an empty appId uses
        // SpmUtils' default id.
        String fullPageName = SpmUtils.buildPageName(appId, pageSimpleName);
        DiabloUserTrack.pageAppear(fullPageName); // 页面进入上报,绑定页面名称
        if (eventCallback != null) {
            eventCallback.onPageAppearEvent(pageSimpleName);
        }
    }

    /**
     * 页面退出
     */
    @UiThread
    public void onPageDisappear(String pageSimpleName, Map<String, String> additionalProperties) {
        if (InstrumentAPI.support($surgeonFlag, "")) {
            $surgeonFlag.surgeon$dispatch("", new Object[]{MetaLogTracker.this, pageSimpleName, additionalProperties});
            return;
        }

        // Without a showing page the call is ignored.
        if (!pageShowing) {
            return;
        }

        // A page still queued behind the showing one never appeared, so it only leaves the queue.
        // A name that is also the showing page's is taken as the showing page.
        for (Pair<String, String> pendingPage : pendingPages) {
            // Removing and returning at once keeps the for-each from continuing over the modified
            // list. Example: A showing, B and C queued; disappearing C drops C, records nothing,
            // and A stays showing.
            if (TextUtils.equals(pendingPage.second, pageSimpleName)
                    && !TextUtils.equals(showingPageName, pageSimpleName)) {
                pendingPages.remove(pendingPage);
                return;
            }
        }

        // Any name not matched in the queue ends the showing page, whether or not it equals
        // showingPageName; the node lookups use the given name.
        PageNode pageNode = pageNodeManager.findPageNode(pageSimpleName);
        PageNode parentNode = pageNodeManager.getParentPageNode(pageNode);
        PageNode grandParentNode = pageNodeManager.getParentPageNode(parentNode);

        // Without a node for this name no disappear event is sent, but the showing state is still
        // cleared below.
        if (pageNode != null) {

            String spmCurrent = SpmUtils.buildSpmCurrent(pageNode);
            // getNodeSpm returns null for a missing parent or grandparent.
            String parentSpm = SpmUtils.getNodeSpm(parentNode);
            String grandParentSpm = SpmUtils.getNodeSpm(grandParentNode);

            PageEventBuilder builder = new PageEventBuilder();
            builder.withSpmCurrent(spmCurrent)
                    .withPageName(SpmUtils.buildPageName(pageNode.getAppId(), pageSimpleName))
                    .withActionId(SpmUtils.buildPageActionId(pageNode.getAppId(), pageSimpleName))
                    .withProperty("", parentSpm)
                    .withProperty("", grandParentSpm);

            // Caller properties are added after the spm properties.
            if (null != additionalProperties && additionalProperties.size() > 0) {
                for (Map.Entry<String, String> entry : additionalProperties.entrySet()) {
                    builder.withProperty(entry.getKey(), entry.getValue());
                }
            }

            // Dynamic public params are appended last, just before the event is recorded.
            appendDynamicParams(builder);
            DiabloUserTrack.pageDisappear(builder);
        }

        // The flag is cleared before popping so the recursive onPageAppear reports the queued page
        // instead of queuing it again. Example: A showing, B queued; closing A records A's
        // disappearance, then B's appearance.
        pageShowing = false;
        if (pendingPages.size() > 0) {
            Pair<String, String> extraPage = pendingPages.poll();
            if (extraPage != null) {
                onPageAppear(extraPage.first, extraPage.second);
            }
        }
    }

    /**
     * 设置公共参数
     *
     * @param publicParams 公共参数
     */
    public void setPublicParams(AbstractMetaPublicParams publicParams) {
        if (InstrumentAPI.support($surgeonFlag, "")) {
            $surgeonFlag.surgeon$dispatch("", new Object[]{MetaLogTracker.this, publicParams});
            return;
        }

        // A null argument is ignored, keeping any adapter already stored. Static params are set
        // once as global properties. The adapter is also registered as a dynamic global property
        // source, and getDynamicPublicParams reads it for each event.
        if (publicParams != null) {
            this.publicParams = publicParams;
            DiabloUserTrack.setGlobalProperties(this.publicParams.getStaticPublicParams());//静态公共参数，直接设置
            DiabloUserTrack.registerDynamicGlobalProperty(this.publicParams);
        }
    }

    /**
     * 点击埋点
     */
    @UiThread
    public void trackWidgetClick(String appId,
                                 String spmB,
                                 @NonNull String spmC,
                                 String spmD,
                                 Map<String, String> properties,
                                 boolean spmRequired) {
        if (InstrumentAPI.support($surgeonFlag, "")) {
            $surgeonFlag.surgeon$dispatch("", new Object[]{MetaLogTracker.this, appId, spmB, spmC, spmD, properties, spmRequired});
            return;
        }

        // The current node supplies the fallback page id, the appId fallback, the extras written
        // below and, when spmRequired, the node spm values.
        PageNode pageNode = pageNodeManager.getCurrentPageNode();
        // An empty spmB falls back only when spm is not required: first to the current node's page
        // name, or else to an empty string with an error logged in debug builds.
        if (!spmRequired && TextUtils.isEmpty(spmB)) {
            if (pageNode != null) {
                spmB = pageNode.getPageName();
            } else {
                if (TrackerConfig.isDebug()) {
                    Log.e("MetaLog", String.format("请检查上下文是否有页面的PageNode: widgetClick: spmb=%s spmc=%s spmd=%s", spmB, spmC, spmD));
                }
                spmB = "";
            }
        }

        // Priority: the given appId, then the node's, then the configured default.
        appId = SpmUtils.resolveAppId(appId, pageNode == null ? "" : pageNode.getAppId());
        String spm = SpmUtils.buildSpm(appId, spmB, spmC, spmD);
        // Records spmC and any non-empty spmD in the current node's extras, creating a map of
        // capacity 8 when the node has none; SpmUtils.buildNodeSpm reads node extras when building
        // node spm values.
        if (null != pageNode) {
            Map<String, String> extra = pageNode.getExtras();
            if (null == extra) {
                extra = new HashMap<>(8);
                pageNode.setExtras(extra);
            }
            extra.put("", spmC);
            if (!TextUtils.isEmpty(spmD)) {
                extra.put("", spmD);
            }
        }

        EventBuilder builder = new ClickEventBuilder();
        // For example, spmB "home", spmC "banner", spmD "2" give the action id "home_banner_2";
        // the page name uses the resolved appId.
        builder.withActionId(SpmUtils.buildActionId(spmB, spmC, spmD, properties))
                .withPageName(SpmUtils.buildPageName(appId, spmB))
                .withProperty("", spm)
                .withSpm(spm);

        // With spmRequired, the spm values of the current node and its parent are added only when
        // non-empty; a missing node yields "" and is skipped.
        if (spmRequired) {
            PageNode parentPageNode = pageNodeManager.getParentPageNode(pageNode);
            String spmThisNode = pageNode == null ? "" : SpmUtils.getNodeSpm(pageNode);
            String spmNearestNode = parentPageNode == null ? "" : SpmUtils.getNodeSpm(parentPageNode);

            if (!TextUtils.isEmpty(spmThisNode)) {
                builder.withProperty("", spmThisNode);
            }

            if (!TextUtils.isEmpty(spmNearestNode)) {
                builder.withProperty("", spmNearestNode);
            }
        }

        if (null != properties && properties.size() > 0) {
            for (Map.Entry<String, String> entry : properties.entrySet()) {
                if ("".equals(entry.getKey()) || "".equals(entry.getKey())) {
                    continue;
                } else {
                    builder.withProperty(entry.getKey(), entry.getValue());
                }
            }

        }

        // Caller properties are followed by the dynamic public params, and the event is recorded
        // through DiabloUserTrack.
        appendDynamicParams(builder);
        DiabloUserTrack.recordEvent(builder);

    }

    /**
     * 自定义埋点
     */
    protected void trackCustomSimple(final String spmB,
                                     @NonNull String spmC, String spmD,
                                     Map<String, String> properties) {
        if (InstrumentAPI.support($surgeonFlag, "")) {
            $surgeonFlag.surgeon$dispatch("", new Object[]{MetaLogTracker.this, spmB, spmC, spmD, properties});
            return;
        }

        // Passes a null appId, so SpmUtils substitutes its default id in the spm and page name.
        trackCustomWithPage(null, spmB, spmC, spmD, properties);
    }

    /**
     * 自定义埋点，可指定业务id
     */
    protected void trackCustomWithPage(final String appId,
                                       String spmB,
                                       @NonNull String spmC,
                                       String spmD,
                                       Map<String, String> properties) {
        if (InstrumentAPI.support($surgeonFlag, "")) {
            $surgeonFlag.surgeon$dispatch("", new Object[]{MetaLogTracker.this, appId, spmB, spmC, spmD, properties});
            return;
        }

        PageNode pageNode = pageNodeManager.getCurrentPageNode();
        // Remembers whether the caller gave spmB; only then are the channel and node spm
        // properties added.
        boolean spmABSet = !TextUtils.isEmpty(spmB);
        if (!spmABSet) {
            if (pageNode != null) {
                spmB = pageNode.getPageName();
            } else {
                return;
            }
        }

        // Unlike click and expose, this method drops the event whenever there is no current page
        // node, whether or not spmB was given.
        if (null == pageNode) {
            return;
        }

        // appId is used as given, without resolveAppId; a null or empty value falls back to
        // SpmUtils' default id.
        String spm = SpmUtils.buildSpm(appId, spmB, spmC, spmD);
        EventBuilder builder = new CustomEventBuilder();
        builder.withActionId(SpmUtils.buildActionId(spmB, spmC, spmD, properties))
                .withPageName(SpmUtils.buildPageName(appId, spmB))
                .withProperty("", spm)
                .withSpm(spm);

        if (spmABSet) {
            // Channel spm with the default prefix and zeroed c and d parts, e.g. default id "app"
            // and spmB "home" give "app.home.0.0".
            String spmThisChannel = SpmUtils.buildDefaultSpm(spmB, "0", "0");
            PageNode parentPageNode = pageNodeManager.getParentPageNode(pageNode);
            // pageNode is non-null here; a missing parent gives null, which TextUtils.isEmpty
            // treats as empty.
            String spmThisNode = SpmUtils.getNodeSpm(pageNode);
            String spmNearestNode = SpmUtils.getNodeSpm(parentPageNode);

            if (!TextUtils.isEmpty(spmThisChannel)) {
                builder.withProperty("", spmThisChannel);
            }

            if (!TextUtils.isEmpty(spmThisNode)) {
                builder.withProperty("", spmThisNode);
            }

            if (!TextUtils.isEmpty(spmNearestNode)) {
                builder.withProperty("", spmNearestNode);
            }
        }

        if (properties != null) {
            for (String key : properties.keySet()) {
                if ("".equals(key) || "".equals(key)) {
                    continue;
                }
                builder.withProperty(key, properties.get(key));
            }
        }

        appendDynamicParams(builder);
        DiabloUserTrack.recordEvent(builder);
    }

    /**
     * 添加动态公共参数
     */
    private void appendDynamicParams(EventBuilder builder) {
        if (InstrumentAPI.support($surgeonFlag, "")) {
            $surgeonFlag.surgeon$dispatch("", new Object[]{MetaLogTracker.this, builder});
            return;
        }

        // Each sender calls this last, so the dynamic values are read when the event is built;
        // with no adapter stored, the map passed is null.
        builder.withProperties(getDynamicPublicParams());
    }

    /**
     * 曝光埋点
     */
    @UiThread
    public void trackWidgetExpose(String appId,
                                  String spmB,
                                  @NonNull String spmC,
                                  String spmD,
                                  Map<String, String> properties,
                                  boolean spmRequired) {
        if (InstrumentAPI.support($surgeonFlag, "")) {
            $surgeonFlag.surgeon$dispatch("", new Object[]{MetaLogTracker.this, appId, spmB, spmC, spmD, properties, spmRequired});
            return;
        }

        // Same id resolution as trackWidgetClick, but the current node's extras are left
        // unchanged.
        PageNode pageNode = pageNodeManager.getCurrentPageNode();
        if (!spmRequired && TextUtils.isEmpty(spmB)) {

            if (pageNode != null) {
                spmB = pageNode.getPageName();
            } else {
                if (TrackerConfig.isDebug()) {
                    Log.e("MetaLog", String.format("请检查上下文是否有页面的PageNode widgetExpose: spmb=%s spmc=%s spmd=%s", spmB, spmC, spmD));
                }
                spmB = "";
            }

        }
        appId = SpmUtils.resolveAppId(appId, pageNode == null ? "" : pageNode.getAppId());
        String spm = SpmUtils.buildSpm(appId, spmB, spmC, spmD);

        EventBuilder builder = new ExposeEventBuilder();
        builder.withActionId(SpmUtils.buildActionId(spmB, spmC, spmD, properties))
                .withPageName(SpmUtils.buildPageName(appId, spmB))
                .withProperty("", spm)
                .withSpm(spm);

        if (spmRequired) {
            PageNode parentPageNode = pageNodeManager.getParentPageNode(pageNode);
            String spmThisNode = pageNode == null ? "" : SpmUtils.getNodeSpm(pageNode);
            String spmNearestNode = parentPageNode == null ? "" : SpmUtils.getNodeSpm(parentPageNode);

            if (!TextUtils.isEmpty(spmThisNode)) {
                builder.withProperty("", spmThisNode);
            }

            if (!TextUtils.isEmpty(spmNearestNode)) {
                builder.withProperty("", spmNearestNode);
            }
        }

        if (null != properties && properties.size() > 0) {
            for (Map.Entry<String, String> entry : properties.entrySet()) {
                if ("".equals(entry.getKey()) || "".equals(entry.getKey())) {
                    continue;
                }

                builder.withProperty(entry.getKey(), entry.getValue());
            }

        }

        appendDynamicParams(builder);
        DiabloUserTrack.recordEvent(builder);
    }

    /**
     * Private constructor: instances come only from getInstance.
     */
    private MetaLogTracker() {
    }

    /**
     * The JVM initializes this holder class on first access, so the single instance is created
     * lazily and once, without explicit locking.
     */
    private static final class SingletonHolder {
        private static MetaLogTracker instance = new MetaLogTracker();
    }

    /**
     * 获取实例
     *
     * @return MetaLogTracker
     */
    public static MetaLogTracker getInstance() {
        if (InstrumentAPI.support($surgeonFlag, "")) {
            return (MetaLogTracker) $surgeonFlag.surgeon$dispatch("", new Object[]{});
        }

        return MetaLogTracker.SingletonHolder.instance;
    }

    /**
     * 获得对象
     *
     * @return MetaLogEvent
     */
    public static MetaLogEvent newBuilder() {
        if (InstrumentAPI.support($surgeonFlag, "")) {
            return (MetaLogEvent) $surgeonFlag.surgeon$dispatch("", new Object[]{});
        }

        // Returns a new MetaLogEvent on each call.
        return new MetaLogEvent();
    }

    public void trackCustom(String spmAB, String spmB, String spmC, String spmD, Map<String, String> params) {
        if (InstrumentAPI.support($surgeonFlag, "")) {
            $surgeonFlag.surgeon$dispatch("", new Object[]{MetaLogTracker.this, spmAB, spmB, spmC, spmD, params});
            return;
        }

        // Custom and developer events share sendEvent and differ only in builder type.
        CustomEventBuilder builder = new CustomEventBuilder();
        sendEvent(builder, spmAB, spmB, spmC, spmD, params);
    }

    public void trackDeveloper(String spmAB, String spmB, String spmC, String spmD, Map<String, String> params) {
        if (InstrumentAPI.support($surgeonFlag, "")) {
            $surgeonFlag.surgeon$dispatch("", new Object[]{MetaLogTracker.this, spmAB, spmB, spmC, spmD, params});
            return;
        }

        DeveloperEventBuilder builder = new DeveloperEventBuilder();
        sendEvent(builder, spmAB, spmB, spmC, spmD, params);
    }

    /**
     * 发送埋点事件
     *
     * @param builder 事件
     * @param spmAB   spm 前缀
     * @param spmB    页面 id
     * @param spmC    控件 id
     * @param spmD    控件位置
     * @param params  日志扩展参数
     */
    private void sendEvent(@NonNull EventBuilder builder, String spmAB, String spmB, String spmC, String spmD, Map<String, String> params) {
        if (InstrumentAPI.support($surgeonFlag, "")) {
            $surgeonFlag.surgeon$dispatch("", new Object[]{MetaLogTracker.this, builder, spmAB, spmB, spmC, spmD, params});
            return;
        }

        // 读取 node 信息
        PageNode pageNode = PageNodeManager.getInstance().getCurrentPageNode();
        // An empty spmB falls back to the current page name, or to "" when there is no node; spmAB
        // is used as the prefix as given, without resolving against the node's appId.
        if (TextUtils.isEmpty(spmB)) {
            if (pageNode == null) {
                spmB = "";
            } else {
                spmB = pageNode.getPageName();
            }
        }
        String spm = SpmUtils.buildSpm(spmAB, spmB, spmC, spmD);

        builder.withPageName(SpmUtils.buildPageName(spmAB, spmB)).withActionId(SpmUtils.buildActionId(spmB, spmC, spmD, params)).withProperty("", spm).withSpm(spm);
        // 当前页面及上一级页面的 spm
        PageNode pageNodeNearest = PageNodeManager.getInstance().getParentPageNode(pageNode);

        // getNodeSpm returns null for a missing node or parent, and TextUtils.isEmpty treats null
        // as empty, so that property is skipped.
        String spmThisNode = SpmUtils.getNodeSpm(pageNode);
        String spmNearestNode = SpmUtils.getNodeSpm(pageNodeNearest);

        if (!TextUtils.isEmpty(spmThisNode)) {
            builder.withProperty("", spmThisNode);
        }

        if (!TextUtils.isEmpty(spmNearestNode)) {
            builder.withProperty("", spmNearestNode);
        }

        // Params are copied unfiltered, including the cdynamic and ddynamic flags that
        // buildActionId read above.
        if (null != params && params.size() > 0) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.withProperty(entry.getKey(), entry.getValue());
            }
        }

        appendDynamicParams(builder);
        DiabloUserTrack.recordEvent(builder);
    }

    private String buildTrackId(String uuid) {
        if (InstrumentAPI.support($surgeonFlag, "")) {
            return (String) $surgeonFlag.surgeon$dispatch("", new Object[]{MetaLogTracker.this, uuid});
        }

        // Format is prefix, epoch seconds and a random UUID joined by underscores; e.g. an empty
        // uuid, appId "app" and 1234567 ms give "app_1234_" followed by the UUID.
        return (TextUtils.isEmpty(uuid) ? getAppId() : uuid) + '_' + (System.currentTimeMillis() / 1000) + '_'
                + UUID.randomUUID();
    }

    public String getAppId() {
        if (InstrumentAPI.support($surgeonFlag, "")) {
            return (String) $surgeonFlag.surgeon$dispatch("", new Object[]{MetaLogTracker.this});
        }

        // Holds whatever init stored, even an empty id that SpmUtils rejects.
        return appId;
    }

    private String createTrackId() {
        if (InstrumentAPI.support($surgeonFlag, "")) {
            return (String) $surgeonFlag.surgeon$dispatch("", new Object[]{MetaLogTracker.this});
        }

        // The empty argument makes buildTrackId use getAppId() as the prefix.
        return buildTrackId("");
    }

    /***
     * 新生成一个track id并上报
     */
    public void renewTrackId() {
        if (InstrumentAPI.support($surgeonFlag, "")) {
            $surgeonFlag.surgeon$dispatch("", new Object[]{MetaLogTracker.this});
            return;
        }

        // The new id is stored first because reportTrackId reads it through getTrackId.
        this.trackId = createTrackId();
        reportTrackId();
    }

    public String getTrackId() {
        if (InstrumentAPI.support($surgeonFlag, "")) {
            return (String) $surgeonFlag.surgeon$dispatch("", new Object[]{MetaLogTracker.this});
        }

        // Null until renewTrackId is first called.
        return trackId;
    }

    /**
     * 上报TrackId
     */
    private void reportTrackId() {
        if (InstrumentAPI.support($surgeonFlag, "")) {
            $surgeonFlag.surgeon$dispatch("", new Object[]{MetaLogTracker.this});
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        // Publishes the current id as the global track_id property.
        params.put("track_id", getTrackId());

        DiabloUserTrack.setGlobalProperties(params);
    }

}
