/*
 * Routes tracking calls to channel implementations that are held in static enum-keyed maps, with a
 * single instance reached through getInstance. The static initializer registers the UT channel
 * when ChannelFactory reports it available. Calls then go either to every registered channel
 * (dispatchAll, used for global properties and settings) or only to the active ones. The active
 * set is the configured set (override, then IChannelSource, then the parsed default) intersected
 * with the registered set, recomputed on each call. Events recorded before setTrackingInitialized
 * are cached, up to 10,000, and flushed in order, while pageAppear and pageDisappear are dropped
 * in that period; global properties lose two reserved keys, and a user_id change posts
 * updateUserAccount to the main thread.
 */
package com.r2.diablo.sdk.diablousertrack.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.sdk.diablousertrack.DiabloPageStatus;
import com.r2.diablo.sdk.diablousertrack.IChannelSource;
import com.r2.diablo.sdk.diablousertrack.IDynamicGlobalPropertyProvider;
import com.r2.diablo.sdk.diablousertrack.IEventSendStrategy;
import com.r2.diablo.sdk.diablousertrack.IExceptionCallback;
import com.r2.diablo.sdk.diablousertrack.TrackingChannel;
import com.r2.diablo.sdk.diablousertrack.agent.IPageTrackingAgent;
import com.r2.diablo.sdk.diablousertrack.event.EventBuilder;
import com.r2.diablo.sdk.diablousertrack.event.IOnRecordCallback;
import com.r2.diablo.sdk.diablousertrack.event.PageEventBuilder;
import aplus.AppInitializer;

import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Internal tracking router: fans calls out to the registered {@link IRecordApi} channels, with each channel call
 * isolated so that one failing channel does not stop the others.
 */
public final class DiabloUserTrackRouter implements IDiabloUserTrack {

    /**
     * When this is set and InstrumentAPI.support reports the method's id, each method here hands
     * its receiver and arguments to it and skips its own body. The nested classes carry their own
     * field of the same name, and the same guard opens every method below.
     */
    private static transient ISurgeon $surgeonFlag;

    private static final String TAG = "DiabloUserTrackRouter";
    /**
     * Key watched in every global property path; a change of its value triggers the identity
     * binding in interceptUserIdForIdentity.
     */
    private static final String IDENTITY_GP_KEY_USER_ID = "user_id";

    /** Upper bound of events cached before {@link #setTrackingInitialized}; the oldest is dropped beyond it. */
    private static final int MAX_CACHED_BUILDERS_BEFORE_INIT = 10_000;

    /**
     * Registered channel implementations. EnumMap iterates in the enum's declaration order, so
     * that order decides the order in which channels are called and which channel's answer the
     * query methods return first. Entries are added only in register, under the class lock, and
     * nothing here removes them.
     */
    private static final Map<TrackingChannel, IRecordApi> sChannels = new EnumMap<>(TrackingChannel.class);
    /**
     * Page tracking agents of registered channels whose pageTrackingAgent() returned non-null.
     * Filled in register next to sChannels and read by dispatchPage, resolveFirstActiveAplusAgent
     * and the three-argument attachWebView.
     */
    private static final Map<TrackingChannel, IPageTrackingAgent> sPageAgents = new EnumMap<>(TrackingChannel.class);

    /** Channels whose registration rejection has already been logged, so each is warned only once. */
    private static final Set<TrackingChannel> sSupportRejectWarned = EnumSet.noneOf(TrackingChannel.class);

    /**
     * Second step of the priority chain, after the override. It is volatile, so a setChannelSource
     * call is seen by the next resolution on any thread.
     */
    private static volatile IChannelSource sChannelSource;

    /** Highest priority channel set; {@code null} falls back to the channel source and then the default. */
    private static volatile Set<TrackingChannel> sChannelOverride;

    /** Last resolved active channel set, used to log changes. */
    private static volatile Set<TrackingChannel> sLastEffectiveChannels;

    /**
     * reportException copies this into a local before the null check, so a concurrent clear cannot
     * null it between check and call.
     */
    private static volatile IExceptionCallback sExceptionCallback;

    /**
     * Makes the no-active-channels warning in resolveChannels a one-time log; nothing here resets
     * it, so later empty resolutions stay silent.
     */
    private static volatile boolean sNoActiveChannelsWarned = false;

    static {
        // Static initializers run in textual order, so the UT channel is registered before
        // sInstance exists and before any instance method can dispatch.
        assembleUt();
    }

    /**
     * The one instance; the constructor is private, and getInstance and FanOutPageTrackingAgent
     * reach the router through this field.
     */
    private static DiabloUserTrackRouter sInstance = new DiabloUserTrackRouter();

    /**
     * Keys removed on every path that sets global properties: setGlobalProperties,
     * setGlobalProperty and the wrapped dynamic providers. The pre-init traces read the same two
     * keys from built events.
     */
    private static final String[] EVENT_LEVEL_RESERVED_KEYS = {"unique_log_id", "local_time_millis"};

    /**
     * Events recorded before initialization, oldest at index 0. CopyOnWriteArrayList lets
     * tracePreInitFlushSummary iterate a snapshot while other threads add, at the cost of copying
     * the backing array on every add and remove.
     */
    private final List<EventBuilder> mCachedBuildersBeforeInit = new CopyOnWriteArrayList<>();
    /**
     * Written by pageAppear(String) and setCurPageName, read by getCurPageName; null until the
     * first of these.
     */
    private String mCurPageName;
    /**
     * False until setTrackingInitialized, and nothing here sets it back. While false, record
     * caches events and the page appear and disappear calls are dropped.
     */
    private boolean mIsTrackingInitialized = false;
    /**
     * Consulted for every event in recordAfterInit; setting it to null makes every later event,
     * flushed cached ones included, be dropped without a log.
     */
    private IEventSendStrategy mEventSendStrategy = new DefaultEventSendStrategy();
    /**
     * Called after an allowed event has been dispatched; null means no callback.
     */
    private IOnRecordCallback mIOnRecordCallback;
    /**
     * Used only by getUniqueLogId for the random half of the id.
     */
    private Random mRandom = new Random(System.currentTimeMillis());
    /**
     * Bound to the main looper, so identity updates from interceptUserIdForIdentity run on the
     * main thread in the order they were posted.
     */
    private final Handler mIdentityHandler = new Handler(Looper.getMainLooper());
    /** Reserved keys whose stripping has already been logged. */
    private final Set<String> mReservedKeyStripTraced = Collections.newSetFromMap(new ConcurrentHashMap<>());
    /**
     * Last user id seen by the interception or set through updateUserAccount. Null means none seen
     * yet, and the first observation then posts only when it is non-empty. Read and written under
     * synchronized(this) so compare and update happen together.
     */
    private volatile String mLastInterceptedUserId;
    /**
     * Makes tracePreInitPageDropped log only the first dropped page call; later drops, of either
     * method, are silent.
     */
    private volatile boolean mPreInitPageDropTraced = false;

    private DiabloUserTrackRouter() {
        super();
    }

    /** Registers the UT channel implementation when it is present; a missing or broken one is skipped. */
    private static void assembleUt() {
        if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "-1717861355")) {
            $surgeonFlag.surgeon$dispatch("-1717861355", new Object[0]);
            return;
        }
        try {
            // Checking availability first lets a missing implementation be logged as absent
            // instead of landing in the catch below.
            if (!ChannelFactory.isUtAvailable()) {
                TrackLog.warn(TAG,
                    "channel impl absent, skip: com.r2.diablo.sdk.diablousertrack.channel.ut.UTRecordApiImpl");
                return;
            }
            // register can still reject the created instance when its isSupport() returns false.
            DiabloUserTrackRouter.register(ChannelFactory.createRecordApi());
        } catch (Throwable ignored) {
            TrackLog.warn(TAG,
                "channel impl unusable, disable: com.r2.diablo.sdk.diablousertrack.channel.ut.UTRecordApiImpl");
        }
    }

    /**
     * Called only from record while the tracking flag is false and the builder is non-null.
     */
    private void cacheBuilderBeforeInit(EventBuilder builder) {
        if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "-20513292")) {
            $surgeonFlag.surgeon$dispatch("-20513292", new Object[]{this, builder});
            return;
        }
        // The trace runs before the add, so isEmpty is true only for the first event of a batch;
        // only that event is logged.
        tracePreInitRecordCached(builder, mCachedBuildersBeforeInit.isEmpty());
        // With 10,000 events already held, the oldest at index 0 is evicted before the add. For
        // example, the 10,001st event removes the first and the size stays at 10,000.
        if (mCachedBuildersBeforeInit.size() >= MAX_CACHED_BUILDERS_BEFORE_INIT) {
            mCachedBuildersBeforeInit.remove(0);
            TrackLog.warn(TAG, "pre-init event cache overflow, drop oldest "
                + "\u2014 埋点门控始终未冲刷？宿主 init 未分发任何已注册通道时全局门控不翻真（未配 UT 通道配置？），本缓存不会冲刷");
        }
        mCachedBuildersBeforeInit.add(builder);
    }

    /**
     * Single-argument form: same active-channel fan-out, without the per-channel timing trace.
     */
    private void dispatch(ChannelAction action) {
        if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "-1425206137")) {
            $surgeonFlag.surgeon$dispatch("-1425206137", new Object[]{this, action});
        } else {
            dispatch(action, null);
        }
    }

    /** Sends {@code action} to every registered channel, active or not. */
    private void dispatchAll(ChannelAction action) {
        if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "657548056")) {
            $surgeonFlag.surgeon$dispatch("657548056", new Object[]{this, action});
            return;
        }
        // Ignores activeChannels(), so a channel that is registered but not active still receives
        // the call.
        for (Map.Entry<TrackingChannel, IRecordApi> entry : sChannels.entrySet()) {
            // Each channel is invoked through invokeSafely, so a throwing channel is logged and
            // reported and the loop goes on.
            invokeSafely(entry.getKey(), entry.getValue(), action);
        }
    }

    /** Sends {@code action} to the page tracking agent of every active channel that has one. */
    private void dispatchPage(PageAgentAction action) {
        if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "1864769948")) {
            $surgeonFlag.surgeon$dispatch("1864769948", new Object[]{this, action});
            return;
        }
        // A null action is ignored without a log.
        if (action == null) {
            return;
        }
        // The active set is resolved once per call, so every agent in this pass is checked against
        // the same set.
        Set<TrackingChannel> active = activeChannels();
        int invoked = 0;
        // Visits channels in declaration order and skips those that are not active or have no
        // agent.
        for (TrackingChannel channel : TrackingChannel.values()) {
            if (!active.contains(channel)) {
                continue;
            }
            IPageTrackingAgent agent = sPageAgents.get(channel);
            if (agent == null) {
                continue;
            }
            try {
                action.run(agent);
                // Counted only after a successful run, so a failing agent does not count as
                // reached.
                invoked++;
            } catch (Throwable t) {
                TrackLog.error(TAG, channel + " channel dispatchPage failed: " + t);
                reportException(channel, t, channel.name(), "dispatchPage", null);
            }
        }
        // Logged when no agent was reached, either because none exists among the active channels
        // or because every one threw.
        if (invoked == 0) {
            TrackLog.verbose(TAG, "dispatchPage no active channel agent, page-session mutator dropped (active=" + active + ")");
        }
    }

    /** Returns the first non-empty map result among the active channels, or an empty map. */
    private Map<String, String> dispatchWithMapResult(MapQuery query) {
        if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "42408269")) {
            return (Map) $surgeonFlag.surgeon$dispatch("42408269", new Object[]{this, query});
        }
        Set<TrackingChannel> active = activeChannels();
        for (Map.Entry<TrackingChannel, IRecordApi> entry : sChannels.entrySet()) {
            if (!active.contains(entry.getKey())) {
                continue;
            }
            try {
                // A null or empty map counts as no answer and the next active channel is asked.
                // For example, if the first active channel returns an empty map and the next
                // returns one entry, that entry's map is returned.
                Map<String, String> result = query.query(entry.getValue());
                if (result != null && !result.isEmpty()) {
                    return result;
                }
            } catch (Throwable t) {
                TrackLog.error(TAG, entry.getKey() + " channel map-query failed: " + t);
                reportException(entry.getKey(), t, entry.getKey().name(), "query", null);
            }
        }
        // Returned when no active channel gave a non-empty map; Collections.emptyMap() is
        // immutable, so callers must not add to it.
        return Collections.emptyMap();
    }

    /** Returns the first non-empty string result among the active channels, or an empty string. */
    private String dispatchWithResult(StringQuery query) {
        if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "-1830411910")) {
            return (String) $surgeonFlag.surgeon$dispatch("-1830411910", new Object[]{this, query});
        }
        Set<TrackingChannel> active = activeChannels();
        for (Map.Entry<TrackingChannel, IRecordApi> entry : sChannels.entrySet()) {
            if (!active.contains(entry.getKey())) {
                continue;
            }
            try {
                // Null and "" are both treated as no answer, so this path never returns null to
                // its callers.
                String result = query.query(entry.getValue());
                if (result != null && !result.isEmpty()) {
                    return result;
                }
            } catch (Throwable t) {
                TrackLog.error(TAG, entry.getKey() + " channel query failed: " + t);
                reportException(entry.getKey(), t, entry.getKey().name(), "query", null);
            }
        }
        // Also returned when no channel is active at all.
        return "";
    }

    /** Injects the stock aplus WebView bridge; skipped when it is unavailable. */
    private static void injectStockAplusBridge(final Object webView) {
        if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "-416843677")) {
            $surgeonFlag.surgeon$dispatch("-416843677", new Object[]{webView});
            return;
        }
        try {
            // Catching Throwable covers NoClassDefFoundError when the aplus library is missing, so
            // the caller goes on to attach the page tracking agents.
            AppInitializer.inject(webView);
        } catch (Throwable t) {
            TrackLog.warn(TAG, "stock aplus bridge (window.UT4Aplus) skipped (ut4aplus absent?): " + t);
        }
    }

    /** On a change of the {@code user_id} global property, binds the new user account on the main thread. */
    private void interceptUserIdForIdentity(final Map<String, String> gp) {
        if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "355749662")) {
            $surgeonFlag.surgeon$dispatch("355749662", new Object[]{this, gp});
            return;
        }
        // A map without the user_id key leaves the identity untouched; a key mapped to null is
        // treated as "", which stands for sign-off.
        if (gp == null || !gp.containsKey(IDENTITY_GP_KEY_USER_ID)) {
            return;
        }

        String userId = gp.get(IDENTITY_GP_KEY_USER_ID);
        if (userId == null) {
            userId = "";
        }

        boolean posted = false;
        final String captured = userId;
        // Rules under the lock: on the first observation the id is stored and posted only when
        // non-empty; later it is posted only when it differs. For example, null then "42" posts
        // "42", "42" again posts nothing, and "" afterwards posts the empty id.
        synchronized (this) {
            if (mLastInterceptedUserId == null) {
                mLastInterceptedUserId = userId;
                posted = !userId.isEmpty();
            } else if (!TextUtils.equals(userId, mLastInterceptedUserId)) {
                posted = true;
                mLastInterceptedUserId = userId;
            }
        }

        if (posted) {
            // The update runs later on the main thread, not on the caller's, so channels may see
            // the new properties before the account binding.
            mIdentityHandler.post(new Runnable() {
                private static transient ISurgeon $surgeonFlag;

                @Override
                public void run() {
                    if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "-1234753817")) {
                        $surgeonFlag.surgeon$dispatch("-1234753817", new Object[]{this});
                    } else {
                        // The captured id is passed as the first argument, userNick, with userId
                        // and extra null; updateUserAccount then stores it as the last intercepted
                        // id again.
                        DiabloUserTrackRouter.this.updateUserAccount(captured, null, null);
                    }
                }
            });
            // Logged on the calling thread right after posting, usually before the posted update
            // has run.
            TrackLog.info(TAG, "user_id transition intercepted \u2192 identity binding (simulate passport), userId="
                + (userId.isEmpty() ? "<empty\u2192signOff>" : userId));
        }
    }

    /** Runs {@code action} on one channel, logging and reporting any failure. */
    private void invokeSafely(TrackingChannel channel, IRecordApi api, ChannelAction action) {
        if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "-1295922103")) {
            $surgeonFlag.surgeon$dispatch("-1295922103", new Object[]{this, channel, api, action});
            return;
        }
        try {
            // Catching Throwable keeps errors as well as exceptions from leaving one channel, and
            // reports them with "dispatch" as action id.
            action.invoke(api);
        } catch (Throwable t) {
            TrackLog.error(TAG, channel + " channel dispatch failed: " + t);
            reportException(channel, t, channel.name(), "dispatch", null);
        }
    }

    /**
     * A channel counts as supported when ChannelSupport says so, or else when its registered
     * implementation still reports isSupport(). Since register rejects unsupported
     * implementations, the second check fails for an unregistered channel.
     */
    public static boolean isChannelSupported(TrackingChannel channel) {
        if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "-671296486")) {
            return (Boolean) $surgeonFlag.surgeon$dispatch("-671296486", new Object[]{channel});
        }
        if (ChannelSupport.isSupported(channel)) {
            return true;
        }
        synchronized (DiabloUserTrackRouter.class) {
            IRecordApi impl = sChannels.get(channel);
            return impl != null && impl.isSupport();
        }
    }

    private boolean isEventLevelReservedKey(String key) {
        if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "-1761316401")) {
            return (Boolean) $surgeonFlag.surgeon$dispatch("-1761316401", new Object[]{this, key});
        }
        // Linear scan over the two reserved keys; a null key matches none, since equals(null) is
        // false.
        for (String reservedKey : EVENT_LEVEL_RESERVED_KEYS) {
            if (reservedKey.equals(key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the host-supplied {@link IChannelSource#activeChannels()}; returns {@code null} when no source is set,
     * it returns an empty set, or it throws.
     */
    private static Set<TrackingChannel> readFromChannelSource() {
        if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "677032117")) {
            return (Set<TrackingChannel>) $surgeonFlag.surgeon$dispatch("677032117", new Object[0]);
        }
        IChannelSource src = sChannelSource;
        if (src == null) {
            return null;
        }
        try {
            Set<TrackingChannel> active = src.activeChannels();
            // The empty check has to come first, because EnumSet.copyOf throws
            // IllegalArgumentException for an empty collection that is not an EnumSet. The copy
            // means later changes the source makes to its returned set do not alter the resolved
            // one, and a null element throws and is caught below.
            return (active == null || active.isEmpty()) ? null : Collections.unmodifiableSet(EnumSet.copyOf(active));
        } catch (Throwable t) {
            TrackLog.error(TAG, "IChannelSource.activeChannels() threw, fallback to next priority: " + t);
            return null;
        }
    }

    /**
     * Shared by direct records after initialization and by the flush of cached events, so both
     * pass the same strategy and callback.
     */
    private void recordAfterInit(EventBuilder builder) {
        if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "1725054175")) {
            $surgeonFlag.surgeon$dispatch("1725054175", new Object[]{this, builder});
            return;
        }
        if (mEventSendStrategy == null) return;
        // A refused event is dropped without a log and without the record callback.
        if (mEventSendStrategy.isAllowToSend(builder)) {
            // The trace context from DutEventTrace makes dispatch time each active channel for
            // this event.
            dispatch(api -> api.record(builder), DutEventTrace.contextOf(builder));
            // Called after dispatch whether or not any channel was active or succeeded, on the
            // caller's thread.
            if (mIOnRecordCallback != null) {
                mIOnRecordCallback.onRecord(builder);
            }
        }
    }

    /**
     * Registers a channel together with its {@link IPageTrackingAgent}, if it has one. Channels whose
     * {@link IRecordApi#isSupport()} is {@code false} are rejected.
     */
    static synchronized void register(IRecordApi impl) {
        if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "1046936286")) {
            $surgeonFlag.surgeon$dispatch("1046936286", new Object[]{impl});
            return;
        }
        // A null implementation or one without a channel is ignored without a log.
        if (impl == null || impl.channel() == null) {
            return;
        }
        if (!impl.isSupport()) {
            // add returns false for a channel already warned about, so repeated rejections log
            // once per channel.
            if (sSupportRejectWarned.add(impl.channel())) {
                TrackLog.warn(TAG, "channel unsupported, reject register: " + impl.channel());
            }
            return;
        }
        // A second registration for the same channel replaces the first in sChannels.
        sChannels.put(impl.channel(), impl);
        IPageTrackingAgent agent = impl.pageTrackingAgent();
        if (agent != null) {
            sPageAgents.put(impl.channel(), agent);
        }
    }

    /** Snapshot of the currently registered channels. */
    public static Set<TrackingChannel> registeredChannels() {
        if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "1335999491")) {
            return (Set<TrackingChannel>) $surgeonFlag.surgeon$dispatch("1335999491", new Object[0]);
        }
        synchronized (DiabloUserTrackRouter.class) {
            // Copied under the class lock, so the returned set is a snapshot that later
            // registrations do not change.
            EnumSet<TrackingChannel> all = EnumSet.noneOf(TrackingChannel.class);
            all.addAll(sChannels.keySet());
            return Collections.unmodifiableSet(all);
        }
    }

    private void reportCachedParamBuilderSet() {
        if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "-227187802")) {
            $surgeonFlag.surgeon$dispatch("-227187802", new Object[]{this});
            return;
        }
        // The summary is logged once, over the whole cache, before any event is removed.
        if (!mCachedBuildersBeforeInit.isEmpty()) {
            tracePreInitFlushSummary();
            // Each event is taken off the head of the list before it is sent, so events added
            // concurrently stay queued and are sent too. Cached events go out in the order they
            // were recorded, each through the send strategy and record callback.
            while (!mCachedBuildersBeforeInit.isEmpty()) {
                EventBuilder builder = mCachedBuildersBeforeInit.remove(0);
                if (builder != null) {
                    recordAfterInit(builder);
                }
            }
        }
    }

    public static void reportException(TrackingChannel channel, Throwable throwable, String pageId, String actionId,
                                       Map<String, String> paramsMapTmp) {
        if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "-247456518")) {
            $surgeonFlag.surgeon$dispatch("-247456518", new Object[]{channel, throwable, pageId, actionId, paramsMapTmp});
            return;
        }
        // Prints the stack trace to standard error before logging the summary line.
        throwable.printStackTrace();
        // The callback takes an Exception, so an Error or other Throwable is wrapped in a
        // RuntimeException whose message is its toString and whose cause is the original.
        Exception exception = throwable instanceof Exception ? (Exception)throwable : new RuntimeException(String.valueOf(throwable), throwable);
        // Both channel and throwable must be non-null, as both are dereferenced. For example,
        // channel UT, page id "UT", action id "dispatch" and a null map give "ut record fail.
        // pageid : UT actionId: dispatch. paramMap:null".
        String msg = channel.name().toLowerCase(Locale.ROOT) + " record fail. pageid : " + pageId
            + (actionId != null ? " actionId: " + actionId : "")
            + ". paramMap:" + (paramsMapTmp != null ? paramsMapTmp.toString() : "null");

        TrackLog.error(TAG, msg);
        IExceptionCallback cb = sExceptionCallback;
        if (cb != null) {
            try {
                cb.onException(exception, pageId, actionId, paramsMapTmp, msg);
            } catch (Exception ex) {
                TrackLog.error(TAG, "Exception callback failed: " + ex.getMessage());
            }
        }
    }

    /** Resolves the configured channels: override, then channel source, then the default {@code "UT"}. */
    private static Set<TrackingChannel> resolveByPriorityChain() {
        if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "203083803")) {
            return (Set<TrackingChannel>) $surgeonFlag.surgeon$dispatch("203083803", new Object[0]);
        }
        Set<TrackingChannel> override = sChannelOverride;
        // An empty override counts as absent; setActiveChannelOverride already stores empty as
        // null, so this also guards direct writes.
        if (override != null && !override.isEmpty()) {
            return override;
        }
        Set<TrackingChannel> fromSource = readFromChannelSource();
        if (fromSource != null) {
            return fromSource;
        }
        // If parsing "UT" yields nothing the set falls back to UT itself, so every step of the
        // chain returns a non-empty set.
        Set<TrackingChannel> configured = TrackingChannel.parse("UT");
        return configured.isEmpty()
            ? Collections.unmodifiableSet(EnumSet.of(TrackingChannel.UT))
            : Collections.unmodifiableSet(configured);
    }

    /** Configured channels intersected with the registered ones; recalculated on each call. */
    private static Set<TrackingChannel> resolveChannels() {
        if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "-611899817")) {
            return (Set<TrackingChannel>) $surgeonFlag.surgeon$dispatch("-611899817", new Object[0]);
        }
        Set<TrackingChannel> configured = resolveByPriorityChain();
        EnumSet<TrackingChannel> effective = EnumSet.noneOf(TrackingChannel.class);
        // Copies the configured set and keeps only registered channels. For example, configured
        // {UT} with nothing registered yields an empty set, which triggers the one-time warning
        // and makes dispatch reach no channel.
        effective.addAll(configured);
        effective.retainAll(registeredChannels());
        if (effective.isEmpty() && !sNoActiveChannelsWarned) {
            sNoActiveChannelsWarned = true;
            TrackLog.warn(TAG, "no active channels: resolved=" + configured
                + ", registered=" + registeredChannels()
                + " \u2014 events will be silently dropped");
        }
        return Collections.unmodifiableSet(effective);
    }

    /** Returns the first active channel's page tracking agent, or the no-op agent when there is none. */
    private IPageTrackingAgent resolveFirstActiveAplusAgent() {
        if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "-1449111135")) {
            return (IPageTrackingAgent) $surgeonFlag.surgeon$dispatch("-1449111135", new Object[]{this});
        }
        Set<TrackingChannel> active = activeChannels();
        // Declaration order decides which agent wins when several active channels have one.
        for (TrackingChannel channel : TrackingChannel.values()) {
            if (!active.contains(channel)) {
                continue;
            }
            IPageTrackingAgent agent = sPageAgents.get(channel);
            if (agent != null) {
                return agent;
            }
        }
        TrackLog.verbose(TAG, "getPageTrackingAgent miss, return no-op agent, active=" + active);
        // Returned instead of null, so callers can invoke the agent without a check.
        return NoOpPageTrackingAgent.INSTANCE;
    }

    /** Sets the callback for channel exceptions; {@code null} clears it. */
    public static synchronized void setExceptionCallback(IExceptionCallback callback) {
        if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "1053207142")) {
            $surgeonFlag.surgeon$dispatch("1053207142", new Object[]{callback});
            return;
        }
        // Static and read by every reportException call, so the callback applies to all channels
        // and to both nested agent paths.
        sExceptionCallback = callback;
    }

    private void tracePreInitFlushSummary() {
        if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "-2056116842")) {
            $surgeonFlag.surgeon$dispatch("-2056116842", new Object[]{this});
            return;
        }
        try {
            String first = null;
            String last = null;
            // Iterates a snapshot of the cache, oldest first, so first and last are the oldest and
            // newest events' local_time_millis; null builders and null build results are skipped.
            for (EventBuilder builder : mCachedBuildersBeforeInit) {
                if (builder == null) continue;
                Map<String, String> built = builder.build();
                if (built == null) continue;
                String lt = built.get("local_time_millis");
                if (first == null) first = lt;
                last = lt;
            }
            // The count is read after the loop, so it may include events added while iterating.
            TrackLog.info(TAG, "flush events cached before init: count=" + mCachedBuildersBeforeInit.size()
                + " first_local_time_millis=" + first + " last_local_time_millis=" + last);
        } catch (Throwable t) {
            TrackLog.error(TAG, "pre-init flush trace failed: " + t);
        }
    }

    private void tracePreInitPageDropped(String op, String detail) {
        if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "1561074293")) {
            $surgeonFlag.surgeon$dispatch("1561074293", new Object[]{this, op, detail});
            return;
        }
        // Only the first dropped page call in the process is logged, whatever its method.
        if (mPreInitPageDropTraced) return;
        mPreInitPageDropTraced = true;
        try {
            TrackLog.warn(TAG, op + " before init: dropped (trackingInitialized=false) " + detail);
        } catch (Throwable t) {
            TrackLog.error(TAG, "pre-init drop trace failed: " + t);
        }
    }

    private void tracePreInitRecordCached(EventBuilder builder, boolean isFirstCache) {
        if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "-1958425767")) {
            $surgeonFlag.surgeon$dispatch("-1958425767", new Object[]{this, builder, isFirstCache});
            return;
        }
        // Only the first event of a batch is built and logged; the rest are cached without a log.
        if (!isFirstCache) return;
        try {
            // Builds the event only to log its unique_log_id and local_time_millis; a null build
            // result logs both as null.
            Map<String, String> built = builder.build();
            TrackLog.warn(TAG, "record before init: event cached (trackingInitialized=false)"
                + " ulid=" + (built == null ? null : built.get("unique_log_id"))
                + " local_time_millis=" + (built == null ? null : built.get("local_time_millis")));
        } catch (Throwable t) {
            TrackLog.error(TAG, "pre-init cache trace failed: " + t);
        }
    }

    private void traceReservedKeyStripped(String key) {
        if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "916762439")) {
            $surgeonFlag.surgeon$dispatch("916762439", new Object[]{this, key});
            return;
        }
        // Logged once per key
        if (mReservedKeyStripTraced.add(key)) {
            TrackLog.warn(TAG, "全局公参里的事件级保留键已剔除：" + key
                + "\u2014\u2014事件级主键与时序基准由 BaseEventBuilder 逐事件注入，经全局公参下发会让一批事件共用同一个值");
        }
    }

    /** Returns {@code gp} without the event-level reserved keys, copying it only when one is present. */
    private Map<String, String> withoutEventLevelReservedKeys(Map<String, String> gp) {
        if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "-1565654972")) {
            return (Map<String, String>) $surgeonFlag.surgeon$dispatch("-1565654972", new Object[]{this, gp});
        }
        boolean hasReservedKey = false;
        // Null or empty input is returned as is, so callers other than setGlobalProperties can get
        // null back.
        if (gp == null || gp.isEmpty()) {
            return gp;
        }
        // The first pass only checks, so in the common case the caller's own map is returned
        // without a copy.
        for (String eventLevelReservedKey : EVENT_LEVEL_RESERVED_KEYS) {
            if (gp.containsKey(eventLevelReservedKey)) {
                hasReservedKey = true;
                break;
            }
        }
        if (!hasReservedKey) {
            return gp;
        }
        // Removal happens on a HashMap copy, so the caller's map is left unchanged and
        // unmodifiable inputs do not throw. For example, {user_id=7, unique_log_id=x} becomes
        // {user_id=7}, and unique_log_id is traced once.
        Map<String, String> filtered = new HashMap<>(gp);
        for (String eventLevelReservedKey : EVENT_LEVEL_RESERVED_KEYS) {
            if (!filtered.containsKey(eventLevelReservedKey)) {
                continue;
            }

            filtered.remove(eventLevelReservedKey);
            traceReservedKeyStripped(eventLevelReservedKey);
        }
        return filtered;
    }

    /** Current active channel set, recalculated on each call; changes are logged. */
    public Set<TrackingChannel> activeChannels() {
        if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "1596237951")) {
            return (Set<TrackingChannel>) $surgeonFlag.surgeon$dispatch("1596237951", new Object[]{this});
        }
        Set<TrackingChannel> current = resolveChannels();
        // Compares contents; sLastEffectiveChannels starts null, so the first call always logs a
        // change from null.
        if (!current.equals(sLastEffectiveChannels)) {
            TrackLog.info(TAG, "active channels changed: " + sLastEffectiveChannels + " -> " + current);
            sLastEffectiveChannels = current;
        }
        return current;
    }

    public void attachWebView(Object webView) {
        if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "-1815339828")) {
            $surgeonFlag.surgeon$dispatch("-1815339828", new Object[]{this, webView});
            return;
        }
        // A null WebView is ignored without a log.
        if (webView == null) {
            return;
        }
        // The stock bridge is injected first, then attach goes through the fan-out agent to every
        // active channel's agent.
        injectStockAplusBridge(webView);
        getPageTrackingAgent().attach(webView);
    }

    /** Log id made of the current time in millis and a random number. */
    public String getUniqueLogId() {
        if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "290380050")) {
            return (String) $surgeonFlag.surgeon$dispatch("290380050", new Object[]{this});
        }
        long currentTimeMillis = System.currentTimeMillis();
        // nextInt(99999999) gives 0 to 99,999,998, so the random part never exceeds eight digits.
        long random = mRandom.nextInt(99999999);
        // Millis are zero-padded to 13 digits and the random part to 8. For example, millis
        // 1234567890123 and random 42 give "1234567890123_00000042".
        return String.format("%013d_%08d", Long.valueOf(currentTimeMillis), Long.valueOf(random));
    }

    public void notifyChannelInitialized(TrackingChannel channel, Context context) {
        if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "707032141")) {
            $surgeonFlag.surgeon$dispatch("707032141", new Object[]{this, channel, context});
            return;
        }
        // Goes to the channel's implementation whether or not it is active; an unregistered
        // channel is ignored.
        IRecordApi api = sChannels.get(channel);
        if (api != null) {
            api.onChannelInitialized(context);
        }
    }

    @Override
    public void pageAppear(String pageName) {
        if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "-1061208180")) {
            $surgeonFlag.surgeon$dispatch("-1061208180", new Object[]{this, pageName});
            return;
        }
        // Before initialization the call is dropped, not cached as record does, and only the first
        // drop is logged.
        if (!mIsTrackingInitialized) {
            tracePreInitPageDropped("pageAppear", "page_name=" + pageName);
            return;
        }
        // The current page name is updated before the channels are told, so getCurPageName already
        // returns it during dispatch.
        setCurPageName(pageName);
        dispatch(api -> api.pageAppear(pageName), DutEventTrace.pageContext(pageName));
        // A fresh page builder with event type "page" is built, and whatever its build() yields is
        // set as properties of the page that just appeared, again on the active channels.
        EventBuilder builder = new PageEventBuilder();
        builder.withEventType("page");
        Map<String, String> params = builder.build();
        if (params != null) {
            updatePageProperties(pageName, params);
        }
    }

    @Override
    public void pageAppearForPageObject(Object pageObject, boolean pageSkip) {
        if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "2047998119")) {
            $surgeonFlag.surgeon$dispatch("2047998119", new Object[]{this, pageObject, pageSkip});
            return;
        }
        // Not gated by the initialization flag, unlike pageAppear(String).
        dispatch(api -> api.pageAppearForPageObject(pageObject, pageSkip));
    }

    @Override
    public void pageDisappear(PageEventBuilder pageEventBuilder) {
        if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "1716559272")) {
            $surgeonFlag.surgeon$dispatch("1716559272", new Object[]{this, pageEventBuilder});
            return;
        }
        if (!mIsTrackingInitialized) {
            tracePreInitPageDropped("pageDisappear", "has_builder="+ (pageEventBuilder != null));
            return;
        }
        // After initialization a null builder is ignored; otherwise its event type is forced to
        // "page" before building. The properties go to the page before it disappears, so that
        // its page hit carries them.
        if (pageEventBuilder != null) {
            pageEventBuilder.withEventType("page");
            Map<String, String> params = pageEventBuilder.build();
            if (params != null) {
                updatePageProperties(pageEventBuilder.getPageName(), params);
            }
            // The page name is read from the builder for both the properties update above and this
            // dispatch.
            dispatch(api -> api.pageDisAppear(pageEventBuilder.getPageName()), DutEventTrace.pageContext(pageEventBuilder.getPageName()));
        }
    }

    @Override
    public void record(EventBuilder builder) {
        if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "1402756107")) {
            $surgeonFlag.surgeon$dispatch("1402756107", new Object[]{this, builder});
            return;
        }
        // Before initialization a non-null builder is cached for the flush in
        // setTrackingInitialized and a null one is dropped.
        if (!mIsTrackingInitialized) {
            if (null != builder) {
                cacheBuilderBeforeInit(builder);
            }
            return;
        }
        // After initialization the builder, null included, goes straight to the send strategy.
        recordAfterInit(builder);
    }

    @Override
    public void registerDynamicGlobalProperty(IDynamicGlobalPropertyProvider provider) {
        if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "-1827353810")) {
            $surgeonFlag.surgeon$dispatch("-1827353810", new Object[]{this, provider});
            return;
        }
        // Wrapping makes each later read of the provider strip reserved keys and check user_id; a
        // null provider stays null.
        final IDynamicGlobalPropertyProvider wrappedProvider = wrapIdentityIntercept(provider);
        // Registered on every channel, active or not.
        dispatchAll(api -> api.registerDynamicGlobalProperty(wrappedProvider));
    }

    /** Overrides the active channels; a {@code null} or empty set clears the override. */
    public void setActiveChannelOverride(Set<TrackingChannel> channels) {
        if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "-1427823360")) {
            $surgeonFlag.surgeon$dispatch("-1427823360", new Object[]{this, channels});
            return;
        }
        // The set is copied, so later changes to the caller's set do not alter the override; null
        // or empty clears it and the chain falls through to the channel source.
        sChannelOverride = (channels == null || channels.isEmpty())
            ? null : Collections.unmodifiableSet(EnumSet.copyOf(channels));
    }

    public void setChannelSource(IChannelSource source) {
        if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "82651218")) {
            $surgeonFlag.surgeon$dispatch("82651218", new Object[]{this, source});
            return;
        }
        // A null source removes it, so resolution falls through to the default.
        sChannelSource = source;
        // Makes the next activeChannels() call log the resolved set
        sLastEffectiveChannels = null;
    }

    @Override
    public void setGlobalProperties(Map<String, String> props) {
        if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "718858873")) {
            $surgeonFlag.surgeon$dispatch("718858873", new Object[]{this, props});
            return;
        }
        // Null or empty input is ignored without a log.
        if (props == null || props.isEmpty()) return;
        Map<String, String> filtered = withoutEventLevelReservedKeys(props);
        // A map that held only reserved keys sends nothing.
        if (filtered.isEmpty()) return;
        // The user id check runs before the channels get the properties, but its account update
        // runs later on the main thread.
        interceptUserIdForIdentity(filtered);
        // Every registered channel receives the filtered map, which is the caller's own map when
        // no reserved key was present.
        dispatchAll(api -> api.setGlobalProperties(filtered));
    }

    public void setGlobalProperty(String key, String value) {
        if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "-1838143938")) {
            $surgeonFlag.surgeon$dispatch("-1838143938", new Object[]{this, key, value});
            return;
        }
        // A reserved key is dropped entirely and traced, and no channel receives it.
        if (isEventLevelReservedKey(key)) {
            traceReservedKeyStripped(key);
            return;
        }

        if (IDENTITY_GP_KEY_USER_ID.equals(key)) {
            // A null value is checked as "", which posts a sign-off when a non-empty id was seen
            // before; the channels still receive the null value itself.
            interceptUserIdForIdentity(Collections.singletonMap(key, value == null ? "" : value));
        }

        dispatchAll(api -> api.setGlobalProperty(key, value));
    }

    @Override
    public void setTrackingInitialized() {
        if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "-748822901")) {
            $surgeonFlag.surgeon$dispatch("-748822901", new Object[]{this});
            return;
        }
        // The flag is set before the flush, so records from other threads go straight to
        // recordAfterInit instead of into the cache being drained.
        mIsTrackingInitialized = true;
        // A second call only drains the cache again, which stays empty after the first flush
        // because record no longer caches.
        reportCachedParamBuilderSet();
    }

    @Override
    public void updateUserAccount(String userNick, String userId, String extra) {
        if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "2120651177")) {
            $surgeonFlag.surgeon$dispatch("2120651177", new Object[]{this, userNick, userId, extra});
            return;
        }
        // userNick, not userId, becomes the last intercepted id, with null stored as "". This
        // keeps direct host calls and the intercepted ones, which pass the id as userNick, on one
        // baseline.
        String intercepted = userNick == null ? "" : userNick;
        synchronized (this) {
            mLastInterceptedUserId = intercepted;
        }
        // Sent to every registered channel, active or not.
        dispatchAll(api -> api.updateUserAccount(userNick, userId, extra));
    }

    /** Sends {@code action} to the active channels, recording each channel's cost when {@code trace} is set. */
    private void dispatch(ChannelAction action, DutEventTrace.TraceContext trace) {
        if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "1864146308")) {
            $surgeonFlag.surgeon$dispatch("1864146308", new Object[]{this, action, trace});
            return;
        }
        Set<TrackingChannel> active = activeChannels();
        for (Map.Entry<TrackingChannel, IRecordApi> entry : sChannels.entrySet()) {
            if (!active.contains(entry.getKey())) {
                continue;
            }
            if (trace == null) {
                invokeSafely(entry.getKey(), entry.getValue(), action);
                continue;
            }
            // Times each channel separately: nanoTime around the call, divided by 1000 for
            // microseconds, with wall-clock millis as the handoff time. For example, 2,500,000 ns
            // is logged as 2500.
            long startNanos = System.nanoTime();
            invokeSafely(entry.getKey(), entry.getValue(), action);
            DutEventTrace.logHandoff(trace, entry.getKey(), System.currentTimeMillis(),
                (System.nanoTime() - startNanos) / 1000L);
        }
    }

    /** Attaches the WebView to the page tracking agents of the given channels only. */
    public void attachWebView(Object webView, Set<TrackingChannel> channels, boolean injectBridge) {
        if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "1842114753")) {
            $surgeonFlag.surgeon$dispatch("1842114753", new Object[]{this, webView, channels, injectBridge});
            return;
        }
        if (webView == null) {
            return;
        }
        // Unlike the one-argument overload, the stock bridge is injected only when asked for.
        if (injectBridge) {
            injectStockAplusBridge(webView);
        }
        // A null or empty channel set attaches nothing. Listed channels need not be active, only
        // to have an agent, and they are visited in declaration order.
        if (channels != null && !channels.isEmpty()) {
            for (TrackingChannel channel : TrackingChannel.values()) {
                if (!channels.contains(channel)) {
                    continue;
                }
                IPageTrackingAgent agent = sPageAgents.get(channel);
                if (agent == null) {
                    continue;
                }
                try {
                    agent.attach(webView);
                } catch (Throwable t) {
                    TrackLog.error(TAG, channel + " channel attachWebView failed: " + t);
                    reportException(channel, t, channel.name(), "attachWebView", null);
                }
            }
        }
    }

    public static DiabloUserTrackRouter getInstance() {
        if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "1315776108")) {
            return (DiabloUserTrackRouter) $surgeonFlag.surgeon$dispatch("1315776108", new Object[0]);
        }
        // The same instance throughout the process.
        return sInstance;
    }

    /** Wraps the provider so that its properties lose the reserved keys and pass through the user id interception. */
    private IDynamicGlobalPropertyProvider wrapIdentityIntercept(IDynamicGlobalPropertyProvider provider) {
        if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "1276334476")) {
            return (IDynamicGlobalPropertyProvider) $surgeonFlag.surgeon$dispatch("1276334476", new Object[]{this, provider});
        }
        // A null provider gives null, which dispatchAll still passes to every channel.
        if (provider == null) {
            return null;
        }
        return new IDynamicGlobalPropertyProvider() {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public Map<String, String> getDynamicGlobalProperties() {
                if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "-1858695665")) {
                    return (Map<String, String>) $surgeonFlag.surgeon$dispatch("-1858695665", new Object[]{this});
                }
                // Stripping and interception run on each read, so a user_id change coming from the
                // provider is caught whenever a channel reads it; a null provider result is
                // returned as null.
                Map<String, String> props =
                    DiabloUserTrackRouter.this.withoutEventLevelReservedKeys(provider.getDynamicGlobalProperties());
                DiabloUserTrackRouter.this.interceptUserIdForIdentity(props);
                return props;
            }
        };
    }

    @Override
    public void addTPKItem(String key, String value, String type) {
        if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "1206198531")) {
            $surgeonFlag.surgeon$dispatch("1206198531", new Object[]{this, key, value, type});
            return;
        }
        // Sent to every registered channel, active or not.
        dispatchAll(api -> api.addTPKItem(key, value, type));
    }

    public String getCurPageName() {
        if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "916822270")) {
            return (String) $surgeonFlag.surgeon$dispatch("916822270", new Object[]{this});
        }
        // Null until pageAppear(String) or setCurPageName has run.
        return mCurPageName;
    }

    @Override
    public String getGlobalProperty(String key) {
        if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "2060425888")) {
            return (String) $surgeonFlag.surgeon$dispatch("2060425888", new Object[]{this, key});
        }
        // Value from the first active channel that returns one, or "" when none does.
        return dispatchWithResult(api -> api.getGlobalProperty(key));
    }

    @Override
    public Map<String, String> getPageAllProperties(Object pageObject) {
        if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "93779080")) {
            return (Map<String, String>) $surgeonFlag.surgeon$dispatch("93779080", new Object[]{this, pageObject});
        }
        // Goes through the fan-out agent, which asks the channels' record implementations rather
        // than their page agents.
        return getPageTrackingAgent().getPageAllProperties(pageObject);
    }

    @Override
    public String getPageSpmPre(Object pageObject) {
        if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "1409391224")) {
            return (String) $surgeonFlag.surgeon$dispatch("1409391224", new Object[]{this, pageObject});
        }
        // First non-empty answer among active channels, in declaration order, or "".
        return dispatchWithResult(api -> api.getPageSpmPre(pageObject));
    }

    @Override
    public String getPageSpmUrl(Object pageObject) {
        if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "-1842793404")) {
            return (String) $surgeonFlag.surgeon$dispatch("-1842793404", new Object[]{this, pageObject});
        }
        return dispatchWithResult(api -> api.getPageSpmUrl(pageObject));
    }

    public IPageTrackingAgent getPageTrackingAgent() {
        if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "1914449718")) {
            return (IPageTrackingAgent) $surgeonFlag.surgeon$dispatch("1914449718", new Object[]{this});
        }
        // Always the fan-out singleton, never null; which channel answers is decided per call
        // inside it.
        return FanOutPageTrackingAgent.INSTANCE;
    }

    @Override
    public boolean isTrackingInitialized() {
        if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "1868519829")) {
            return (Boolean) $surgeonFlag.surgeon$dispatch("1868519829", new Object[]{this});
        }
        return mIsTrackingInitialized;
    }

    @Override
    public void pageAppearForPageObject(Object pageObject) {
        // Delegates to DiabloUserTrackCompat with this router, without the instrumentation guard.
        DiabloUserTrackCompat.pageAppear(this, pageObject);
    }

    @Override
    public void pageDestroyed(Object pageObject) {
        if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "655534166")) {
            $surgeonFlag.surgeon$dispatch("655534166", new Object[]{this, pageObject});
            return;
        }
        // Reaches the active channels' record implementations, not their page agents.
        dispatch(api -> api.pageDestroyed(pageObject));
    }

    @Override
    public void pageDisAppearForPageObject(Object pageObject) {
        if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "1173378879")) {
            $surgeonFlag.surgeon$dispatch("1173378879", new Object[]{this, pageObject});
            return;
        }
        // Goes to the active channels' page agents through the fan-out agent, not to the record
        // implementations.
        getPageTrackingAgent().pageDisAppear(pageObject);
    }

    public void recordPagePause(Object pageObject) {
        if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "-1656741622")) {
            $surgeonFlag.surgeon$dispatch("-1656741622", new Object[]{this, pageObject});
            return;
        }
        // Active channels only.
        dispatch(api -> api.recordPagePause(pageObject));
    }

    public void recordPageResume(Object pageObject, String cusPageName) {
        if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "382800191")) {
            $surgeonFlag.surgeon$dispatch("382800191", new Object[]{this, pageObject, cusPageName});
            return;
        }
        dispatch(api -> api.recordPageResume(pageObject, cusPageName));
    }

    public void removeGlobalProperty(String key) {
        if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "-988084716")) {
            $surgeonFlag.surgeon$dispatch("-988084716", new Object[]{this, key});
            return;
        }
        // Not filtered for reserved keys and not checked for user_id, so removing user_id posts no
        // sign-off.
        dispatchAll(api -> api.removeGlobalProperty(key));
    }

    @Override
    public void reportUserInfo(String listUrl) {
        if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "-1252834493")) {
            $surgeonFlag.surgeon$dispatch("-1252834493", new Object[]{this, listUrl});
            return;
        }

        // Active channels only.
        dispatch(api -> api.reportUserInfo(listUrl));
    }

    public void setAutoPageCollectionEnabled(boolean enable) {
        if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "1137173969")) {
            $surgeonFlag.surgeon$dispatch("1137173969", new Object[]{this, enable});
            return;
        }
        // Sent to every registered channel, active or not.
        dispatchAll(api -> api.setAutoPageCollectionEnabled(enable));
    }

    @Override
    public void setCommonParams(Map wrappedMapLocal) {
        // Delegates to DiabloUserTrackCompat with the raw map, without the instrumentation guard.
        DiabloUserTrackCompat.setGlobalPropertiesCompat(this, wrappedMapLocal);
    }

    public void setCurPageName(String pagename) {
        if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "351735352")) {
            $surgeonFlag.surgeon$dispatch("351735352", new Object[]{this, pagename});
            return;
        }
        // Only stores the name and tells no channel.
        this.mCurPageName = pagename;
    }

    public void setCuspDedupByGpEnabled(boolean enable) {
        if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "-199478460")) {
            $surgeonFlag.surgeon$dispatch("-199478460", new Object[]{this, enable});
            return;
        }
        // Sent to every registered channel, active or not.
        dispatchAll(api -> api.setCuspDedupByGpEnabled(enable));
    }

    public void setCuspDeduplicationEnabled(boolean enable) {
        if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "-1187436171")) {
            $surgeonFlag.surgeon$dispatch("-1187436171", new Object[]{this, enable});
            return;
        }
        dispatchAll(api -> api.setCuspDeduplicationEnabled(enable));
    }

    public void setDebugKey(String pagename) {
        if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "-383158464")) {
            $surgeonFlag.surgeon$dispatch("-383158464", new Object[]{this, pagename});
            return;
        }
        // The argument is passed on unchanged to every registered channel.
        dispatchAll(api -> api.setDebugKey(pagename));
    }

    @Override
    public void setEventSendStrategy(IEventSendStrategy eventSendStrategy) {
        if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "-365079644")) {
            $surgeonFlag.surgeon$dispatch("-365079644", new Object[]{this, eventSendStrategy});
            return;
        }
        // Null is accepted and makes recordAfterInit drop every event.
        this.mEventSendStrategy = eventSendStrategy;
    }

    @Override
    public void setIOnRecordCallback(IOnRecordCallback iOnRecordCallback) {
        if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "-1608430336")) {
            $surgeonFlag.surgeon$dispatch("-1608430336", new Object[]{this, iOnRecordCallback});
            return;
        }
        // Null clears the callback.
        this.mIOnRecordCallback = iOnRecordCallback;
    }

    public void setOversizeFieldSplitEnabled(boolean enable) {
        if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "418096984")) {
            $surgeonFlag.surgeon$dispatch("418096984", new Object[]{this, enable});
            return;
        }
        dispatchAll(api -> api.setOversizeFieldSplitEnabled(enable));
    }

    public void setUserInfoReportEnabled(boolean b) {
        if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "1939324960")) {
            $surgeonFlag.surgeon$dispatch("1939324960", new Object[]{this, b});
            return;
        }
        dispatchAll(api -> api.setUserInfoReportEnabled(b));
    }

    public void skipPage(Object pageObject) {
        if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "-1980173196")) {
            $surgeonFlag.surgeon$dispatch("-1980173196", new Object[]{this, pageObject});
            return;
        }
        // Fans out to the active channels' page agents.
        getPageTrackingAgent().skipPage(pageObject);
    }

    @Override
    public void turnOnRealTimeDebug(Map<String, String> params) {
        if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "2006389101")) {
            $surgeonFlag.surgeon$dispatch("2006389101", new Object[]{this, params});
            return;
        }
        // The params map is passed on as is to every registered channel.
        dispatchAll(api -> api.turnOnRealTimeDebug(params));
    }

    @Override
    public void updateCommonParams(Map wrappedMapLocal) {
        // Delegates to DiabloUserTrackCompat without the instrumentation guard.
        DiabloUserTrackCompat.setGlobalPropertiesAlt(this, wrappedMapLocal);
    }

    @Override
    public void updateNextPageProperties(Map<String, String> props) {
        if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "-263050531")) {
            $surgeonFlag.surgeon$dispatch("-263050531", new Object[]{this, props});
            return;
        }
        // These page-level updates go only to active channels' record implementations.
        dispatch(api -> api.updateNextPageProperties(props));
    }

    @Override
    public void updateNextPageUtparam(String utParam) {
        if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "-1550813589")) {
            $surgeonFlag.surgeon$dispatch("-1550813589", new Object[]{this, utParam});
            return;
        }
        dispatch(api -> api.updateNextPageUtparam(utParam));
    }

    @Override
    public void updatePageName(Object pageObject, String pageName) {
        if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "5115369")) {
            $surgeonFlag.surgeon$dispatch("5115369", new Object[]{this, pageObject, pageName});
            return;
        }
        dispatch(api -> api.updatePageName(pageObject, pageName));
    }

    @Override
    public void updatePageProperties(String pageName, Map<String, String> props) {
        if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "-215292544")) {
            $surgeonFlag.surgeon$dispatch("-215292544", new Object[]{this, pageName, props});
            return;
        }
        dispatch(api -> api.updatePageProperties(pageName, props));
    }

    @Override
    public void updatePagePropertiesForPageObject(Object pageObject, Map<String, String> props) {
        if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "-1522170767")) {
            $surgeonFlag.surgeon$dispatch("-1522170767", new Object[]{this, pageObject, props});
            return;
        }
        dispatch(api -> api.updatePagePropertiesForPageObject(pageObject, props));
    }

    @Override
    public void updatePageStatus(Object pageObject, DiabloPageStatus status) {
        if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "1007992235")) {
            $surgeonFlag.surgeon$dispatch("1007992235", new Object[]{this, pageObject, status});
            return;
        }
        // Goes to the active channels' page agents through the fan-out agent.
        getPageTrackingAgent().updatePageStatus(pageObject, status);
    }

    @Override
    public void updatePageUrl(Object pageObject, String url) {
        if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "919601395")) {
            $surgeonFlag.surgeon$dispatch("919601395", new Object[]{this, pageObject, url});
            return;
        }
        dispatch(api -> api.updatePageUrl(pageObject, url));
    }

    @Override
    public void updatePageUtparam(Object pageObject, String pageUtparam) {
        if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "-703645516")) {
            $surgeonFlag.surgeon$dispatch("-703645516", new Object[]{this, pageObject, pageUtparam});
            return;
        }
        dispatch(api -> api.updatePageUtparam(pageObject, pageUtparam));
    }

    @Override
    public void updateSessionProperties(Map<String, String> propertyMaps) {
        if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "-1964789535")) {
            $surgeonFlag.surgeon$dispatch("-1964789535", new Object[]{this, propertyMaps});
            return;
        }
        // Sent to every registered channel, active or not.
        dispatchAll(api -> api.updateSessionProperties(propertyMaps));
    }

    @Override
    public void updateUserId(String userId) {
        if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "-669565759")) {
            $surgeonFlag.surgeon$dispatch("-669565759", new Object[]{this, userId});
            return;
        }
        // Unlike updateUserAccount, this leaves mLastInterceptedUserId untouched.
        dispatchAll(api -> api.updateUserId(userId));
    }

    @Override
    public void userRegister(String userId) {
        if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "-1257895166")) {
            $surgeonFlag.surgeon$dispatch("-1257895166", new Object[]{this, userId});
            return;
        }
        // Sent to every registered channel, active or not.
        dispatchAll(api -> api.userRegister(userId));
    }

    /**
     * Page tracking agent that forwards page-session calls to all active channels' agents, and answers
     * single-value queries from the first active channel's agent.
     */
    public static final class FanOutPageTrackingAgent implements IPageTrackingAgent {
        private static transient ISurgeon $surgeonFlag;

        /**
         * Returned by getPageTrackingAgent; its methods resolve channels per call, so it holds no
         * state.
         */
        static final FanOutPageTrackingAgent INSTANCE = new FanOutPageTrackingAgent();

        private FanOutPageTrackingAgent() {}

        @Override
        public void attach(Object webViewObj) {
            if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "-840388611")) {
                $surgeonFlag.surgeon$dispatch("-840388611", new Object[]{this, webViewObj});
                return;
            }
            // Fan-out calls go through dispatchPage, so each active agent is isolated and nothing
            // happens when none exists.
            DiabloUserTrackRouter.getInstance().dispatchPage(agent -> agent.attach(webViewObj));
        }

        @Override
        public String call(String ability) {
            if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "-1390549202")) {
                return (String) $surgeonFlag.surgeon$dispatch("-1390549202", new Object[]{this, ability});
            }
            // Single-value calls use the first active agent in declaration order, or the no-op
            // agent, which returns "".
            return DiabloUserTrackRouter.getInstance().resolveFirstActiveAplusAgent().call(ability);
        }

        @Override
        public TrackingChannel channel() {
            if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "897302776")) {
                return (TrackingChannel) $surgeonFlag.surgeon$dispatch("897302776", new Object[]{this});
            }
            // Null when no active channel has an agent, since the no-op agent returns null.
            return DiabloUserTrackRouter.getInstance().resolveFirstActiveAplusAgent().channel();
        }

        @Override
        public Map<String, String> getPageAllProperties(Object pageObject) {
            if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "-1161272056")) {
                return (Map<String, String>) $surgeonFlag.surgeon$dispatch("-1161272056", new Object[]{this, pageObject});
            }
            // Unlike the other queries, this one asks the channels' record implementations through
            // dispatchWithMapResult, not their page agents.
            return DiabloUserTrackRouter.getInstance()
                .dispatchWithMapResult(api -> api.getPageAllProperties(pageObject));
        }

        @Override
        public String getPageSpmCnt(Object pageObject) {
            if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "519296318")) {
                return (String) $surgeonFlag.surgeon$dispatch("519296318", new Object[]{this, pageObject});
            }
            return DiabloUserTrackRouter.getInstance().resolveFirstActiveAplusAgent().getPageSpmCnt(pageObject);
        }

        @Override
        public String getPageSpmPre(Object pageObject) {
            if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "-662746376")) {
                return (String) $surgeonFlag.surgeon$dispatch("-662746376", new Object[]{this, pageObject});
            }
            return DiabloUserTrackRouter.getInstance().resolveFirstActiveAplusAgent().getPageSpmPre(pageObject);
        }

        @Override
        public String getPageSpmUrl(Object pageObject) {
            if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "380036292")) {
                return (String) $surgeonFlag.surgeon$dispatch("380036292", new Object[]{this, pageObject});
            }
            return DiabloUserTrackRouter.getInstance().resolveFirstActiveAplusAgent().getPageSpmUrl(pageObject);
        }

        @Override
        public void pageAppear(Object pageObject, PageEventBuilder pageEventBuilder) {
            if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "-360011498")) {
                $surgeonFlag.surgeon$dispatch("-360011498", new Object[]{this, pageObject, pageEventBuilder});
                return;
            }
            DiabloUserTrackRouter.getInstance().dispatchPage(agent -> agent.pageAppear(pageObject, pageEventBuilder));
        }

        @Override
        public void pageDestroyed(Object pageObject) {
            if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "-1421088810")) {
                $surgeonFlag.surgeon$dispatch("-1421088810", new Object[]{this, pageObject});
                return;
            }
            DiabloUserTrackRouter.getInstance().dispatchPage(agent -> agent.pageDestroyed(pageObject));
        }

        @Override
        public void pageDisAppear(Object pageObject) {
            if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "-397578132")) {
                $surgeonFlag.surgeon$dispatch("-397578132", new Object[]{this, pageObject});
                return;
            }
            DiabloUserTrackRouter.getInstance().dispatchPage(agent -> agent.pageDisAppear(pageObject));
        }

        @Override
        public void skipPage(Object pageObject) {
            if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "1339426036")) {
                $surgeonFlag.surgeon$dispatch("1339426036", new Object[]{this, pageObject});
                return;
            }
            DiabloUserTrackRouter.getInstance().dispatchPage(agent -> agent.skipPage(pageObject));
        }

        @Override
        public void updateNextPageProperties(Map<String, String> props) {
            if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "622062173")) {
                $surgeonFlag.surgeon$dispatch("622062173", new Object[]{this, props});
                return;
            }
            DiabloUserTrackRouter.getInstance().dispatchPage(agent -> agent.updateNextPageProperties(props));
        }

        @Override
        public void updateNextPageUtparam(String utParam) {
            if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "-665700885")) {
                $surgeonFlag.surgeon$dispatch("-665700885", new Object[]{this, utParam});
                return;
            }
            DiabloUserTrackRouter.getInstance().dispatchPage(agent -> agent.updateNextPageUtparam(utParam));
        }

        @Override
        public void updatePageName(Object pageObject, String pageName) {
            if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "1545707113")) {
                $surgeonFlag.surgeon$dispatch("1545707113", new Object[]{this, pageObject, pageName});
                return;
            }
            DiabloUserTrackRouter.getInstance().dispatchPage(agent -> agent.updatePageName(pageObject, pageName));
        }

        @Override
        public void updatePagePropertiesForPageObject(Object pageObject, Map<String, String> props) {
            if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "-588770063")) {
                $surgeonFlag.surgeon$dispatch("-588770063", new Object[]{this, pageObject, props});
                return;
            }
            DiabloUserTrackRouter.getInstance().dispatchPage(agent -> agent.updatePagePropertiesForPageObject(pageObject, props));
        }

        @Override
        public void updatePageStatus(Object pageObject, DiabloPageStatus status) {
            if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "-1521873365")) {
                $surgeonFlag.surgeon$dispatch("-1521873365", new Object[]{this, pageObject, status});
                return;
            }
            DiabloUserTrackRouter.getInstance().dispatchPage(agent -> agent.updatePageStatus(pageObject, status));
        }

        @Override
        public void updatePageUrl(Object pageObject, String url) {
            if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "1107845235")) {
                $surgeonFlag.surgeon$dispatch("1107845235", new Object[]{this, pageObject, url});
                return;
            }
            DiabloUserTrackRouter.getInstance().dispatchPage(agent -> agent.updatePageUrl(pageObject, url));
        }

        @Override
        public void updatePageUtparam(Object pageObject, String pageUtparam) {
            if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "-955525068")) {
                $surgeonFlag.surgeon$dispatch("-955525068", new Object[]{this, pageObject, pageUtparam});
                return;
            }
            DiabloUserTrackRouter.getInstance().dispatchPage(agent -> agent.updatePageUtparam(pageObject, pageUtparam));
        }
    }

    /**
     * No-op page tracking agent used when no active channel has a page tracking agent. Every method only logs
     * at verbose level and returns an empty value.
     */
    public static final class NoOpPageTrackingAgent implements IPageTrackingAgent {
        private static transient ISurgeon $surgeonFlag;

        /**
         * Returned by resolveFirstActiveAplusAgent when no active channel has an agent.
         */
        static final NoOpPageTrackingAgent INSTANCE = new NoOpPageTrackingAgent();

        private static final String AGENT_TAG = "NoOpPageTrackingAgent";

        @Override
        public void attach(Object webViewObj) {
            if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "698063236")) {
                $surgeonFlag.surgeon$dispatch("698063236", new Object[]{this, webViewObj});
                return;
            }
            TrackLog.verbose(AGENT_TAG, "attach no-op (no active channel agent registered)");
        }

        @Override
        public Map<String, String> getPageAllProperties(Object pageObject) {
            if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "-141210097")) {
                return (Map<String, String>) $surgeonFlag.surgeon$dispatch("-141210097", new Object[]{this, pageObject});
            }
            TrackLog.verbose(AGENT_TAG, "getPageAllProperties no-op (no active channel agent registered), return empty");
            return Collections.emptyMap();
        }

        private NoOpPageTrackingAgent() {}

        @Override
        public String call(String ability) {
            if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "-301474105")) {
                return (String) $surgeonFlag.surgeon$dispatch("-301474105", new Object[]{this, ability});
            }
            TrackLog.verbose(AGENT_TAG, "call no-op (no active channel agent registered), return empty");
            return "";
        }

        @Override
        public TrackingChannel channel() {
            if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "-1119198127")) {
                return (TrackingChannel) $surgeonFlag.surgeon$dispatch("-1119198127", new Object[]{this});
            }
            // Returns null without a log, unlike the other methods here.
            return null;
        }

        @Override
        public String getPageSpmCnt(Object pageObject) {
            if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "-1338746427")) {
                return (String) $surgeonFlag.surgeon$dispatch("-1338746427", new Object[]{this, pageObject});
            }
            TrackLog.verbose(AGENT_TAG, "getPageSpmCnt no-op (no active channel agent registered), return empty");
            return "";
        }

        @Override
        public String getPageSpmPre(Object pageObject) {
            if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "1774178175")) {
                return (String) $surgeonFlag.surgeon$dispatch("1774178175", new Object[]{this, pageObject});
            }
            TrackLog.verbose(AGENT_TAG, "getPageSpmPre no-op (no active channel agent registered), return empty");
            return "";
        }

        @Override
        public String getPageSpmUrl(Object pageObject) {
            if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "-1478006453")) {
                return (String) $surgeonFlag.surgeon$dispatch("-1478006453", new Object[]{this, pageObject});
            }
            TrackLog.verbose(AGENT_TAG, "getPageSpmUrl no-op (no active channel agent registered), return empty");
            return "";
        }

        @Override
        public void pageAppear(Object pageObject, PageEventBuilder pageEventBuilder) {
            if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "181047389")) {
                $surgeonFlag.surgeon$dispatch("181047389", new Object[]{this, pageObject, pageEventBuilder});
                return;
            }
            TrackLog.verbose(AGENT_TAG, "pageAppear no-op (no active channel agent registered)");
        }

        @Override
        public void pageDestroyed(Object pageObject) {
            if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "-588281745")) {
                $surgeonFlag.surgeon$dispatch("-588281745", new Object[]{this, pageObject});
                return;
            }
            TrackLog.verbose(AGENT_TAG, "pageDestroyed no-op (no active channel agent registered)");
        }

        @Override
        public void pageDisAppear(Object pageObject) {
            if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "435228933")) {
                $surgeonFlag.surgeon$dispatch("435228933", new Object[]{this, pageObject});
                return;
            }
            TrackLog.verbose(AGENT_TAG, "pageDisAppear no-op (no active channel agent registered)");
        }

        @Override
        public void skipPage(Object pageObject) {
            if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "-1972066117")) {
                $surgeonFlag.surgeon$dispatch("-1972066117", new Object[]{this, pageObject});
                return;
            }
            TrackLog.verbose(AGENT_TAG, "skipPage no-op (no active channel agent registered)");
        }

        @Override
        public void updateNextPageProperties(Map<String, String> props) {
            if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "1711137270")) {
                $surgeonFlag.surgeon$dispatch("1711137270", new Object[]{this, props});
                return;
            }
            TrackLog.verbose(AGENT_TAG, "updateNextPageProperties no-op (no active channel agent registered)");
        }

        @Override
        public void updateNextPageUtparam(String utParam) {
            if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "423374212")) {
                $surgeonFlag.surgeon$dispatch("423374212", new Object[]{this, utParam});
                return;
            }
            TrackLog.verbose(AGENT_TAG, "updateNextPageUtparam no-op (no active channel agent registered)");
        }

        @Override
        public void updatePageName(Object pageObject, String pageName) {
            if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "-1621942992")) {
                $surgeonFlag.surgeon$dispatch("-1621942992", new Object[]{this, pageObject, pageName});
                return;
            }
            TrackLog.verbose(AGENT_TAG, "updatePageName no-op (no active channel agent registered)");
        }

        @Override
        public void updatePagePropertiesForPageObject(Object pageObject, Map<String, String> props) {
            if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "-311876168")) {
                $surgeonFlag.surgeon$dispatch("-311876168", new Object[]{this, pageObject, props});
                return;
            }
            TrackLog.verbose(AGENT_TAG, "updatePagePropertiesForPageObject no-op (no active channel agent registered)");
        }

        @Override
        public void updatePageStatus(Object pageObject, DiabloPageStatus status) {
            if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "-980814478")) {
                $surgeonFlag.surgeon$dispatch("-980814478", new Object[]{this, pageObject, status});
                return;
            }
            TrackLog.verbose(AGENT_TAG, "updatePageStatus no-op (no active channel agent registered)");
        }

        @Override
        public void updatePageUrl(Object pageObject, String url) {
            if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "-656905012")) {
                $surgeonFlag.surgeon$dispatch("-656905012", new Object[]{this, pageObject, url});
                return;
            }
            TrackLog.verbose(AGENT_TAG, "updatePageUrl no-op (no active channel agent registered)");
        }

        @Override
        public void updatePageUtparam(Object pageObject, String pageUtparam) {
            if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "601624589")) {
                $surgeonFlag.surgeon$dispatch("601624589", new Object[]{this, pageObject, pageUtparam});
                return;
            }
            TrackLog.verbose(AGENT_TAG, "updatePageUtparam no-op (no active channel agent registered)");
        }
    }

    /**
     * Action on one channel's record implementation; anything it throws is caught by invokeSafely.
     */
    private interface ChannelAction {
        void invoke(IRecordApi impl);
    }

    /** Action on one channel's page tracking agent. */
    private interface PageAgentAction {
        void run(IPageTrackingAgent agent);
    }

    /** String query on one channel. */
    private interface StringQuery {
        String query(IRecordApi impl);
    }

    /** Map query on one channel. */
    private interface MapQuery {
        Map<String, String> query(IRecordApi impl);
    }

    /** Default event send strategy: every event is allowed. */
    public static class DefaultEventSendStrategy implements IEventSendStrategy {
        private static transient ISurgeon $surgeonFlag;

        /**
         * Only code inside DiabloUserTrackRouter can create one, as the router's field initializer
         * does.
         */
        private DefaultEventSendStrategy() {}

        @Override
        public boolean isAllowToSend(EventBuilder builder) {
            if ($surgeonFlag != null && InstrumentAPI.support($surgeonFlag, "1007090392")) {
                return (Boolean) $surgeonFlag.surgeon$dispatch("1007090392", new Object[]{this,builder});
            }
            // Allows every event, a null builder included.
            return true;
        }
    }
}
