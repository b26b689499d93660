/*
 * Builds one analytics log entry per instance and submits it asynchronously. Callers get a builder
 * from a factory such as createClick, chain addArg or setPage calls, then call commit. Until
 * enable runs, commit only queues the builder in a shared pending list; enable then submits the
 * whole list. At submission, prepareCommit runs on the StatLogManager executor and merges the
 * args, the device and app fields built once per process, and the per-call client fields into the
 * item. The optional adapter adds client fields, observes each commit, and receives errors and
 * uploads.
 */
package com.gallafen.common.stat;

import android.app.Application;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gallafen.base.common.CommonUtil;
import com.gallafen.base.common.DeviceId;
import com.gallafen.base.common.DeviceInfoHelper;
import com.r2.diablo.arch.componnent.gundamx.core.BundleWrapper;
import com.r2.diablo.arch.library.base.environment.ActivityStatusManager;
import com.r2.diablo.arch.library.base.util.ChannelUtil;
import com.r2.diablo.arch.library.base.util.DeviceUtils;
import com.r2.diablo.arch.library.base.util.StringUtils2;
import com.r2.diablo.base.DiablobaseApp;
import com.r2.diablo.base.DiablobaseOptions;
import com.r2.diablo.hotpatch.InstantPatchVersion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import app.GlobalContext;
import appinfo.AppInfo;
import process.ProcessManager;

/**
 * BizLog 埋点日志构建器
 */
public class BizLogBuilder {

    /**
     * Created once when the class loads, so every log from this process carries the same
     * session_id through getCommonInfo.
     */
    private static final String sessionId = UUID.randomUUID().toString();
    /**
     * Shared behaviour-path state read by every commit; getTrackId fills in its id lazily.
     */
    private static final TrackInfo track = new TrackInfo();

    /**
     * Optional hook; every use checks it for null, so with no adapter, extra client info,
     * beforeCommit, errors and uploads are all skipped.
     */
    private static BizLogAdapter adapter;
    /**
     * Becomes true once, in enable. Before that, commit queues builders instead of submitting
     * them.
     */
    private static boolean initialized = false;

    /**
     * Builders committed before enable; it is null until the first such commit and set back to
     * null after enable drains it.
     */
    private static ArrayList<BizLogBuilder> pendingBuilders;
    /**
     * Device and app fields built on first use by getCommonInfo and reused by every later commit.
     */
    private static Map<String, String> commonInfo;

    private final BizLogItem item;
    private final BizLogTarget target;

    /**
     * Created only when the first arg is added. While it stays null, prepareCommit adds no "args"
     * field to the item.
     */
    private Map<String, Object> args;
    /**
     * Set to true when commitAsync hands the builder to the executor.
     */
    private boolean committed = false;

    /**
     * Used by the factories, where spm is "stat" or "tech", with no target.
     */
    protected BizLogBuilder(String ac_action, String event_id, String spm) {
        this(null, ac_action, event_id, spm);
    }

    private BizLogBuilder(BizLogTarget target, String ac_action, String event_id, String spm) {
        this.target = target;
        // The item is made by StatLogManager from the action and spm; ac_action and event_id are
        // then stored as string fields on it.
        this.item = StatLogManager.getInstance().createBizLogItem(ac_action, spm);
        addRaw("ac_action", ac_action);
        addRaw("event_id", event_id);
    }

    /**
     * Used only by clone, so it adds no fields of its own and relies on the cloned item's
     * contents.
     */
    private BizLogBuilder(BizLogTarget target, BizLogItem item) {
        this.target = target;
        this.item = item;
    }

    /**
     * 当前行为路径 id，为空时自动生成
     *
     * @return 用户行为路径 id
     */
    public static String getTrackId() {
        // The id is generated on first read, so the first commit of a session always carries a
        // non-empty track_id.
        if (TextUtils.isEmpty(track.trackId)) {
            generateTrackId();
        }
        return track.trackId;
    }

    /**
     * 生成新的行为路径 id
     */
    public static void generateTrackId() {
        long timestamp = System.currentTimeMillis();
        // Example: at millis 1700000000000 this gives "gcmall_1700000000000_" followed by a random
        // UUID.
        String trackId = "gcmall_" + timestamp + "_" + UUID.randomUUID().toString();
        setTrackId(trackId);
    }

    private static void setTrackId(String trackId) {
        // An empty id is ignored, which keeps the current id and does not notify UserTrackAdapter.
        if (!TextUtils.isEmpty(trackId)) {
            track.setTrackId(trackId);
            Map<String, String> trackMap = new HashMap<>();
            trackMap.put("track_id", trackId);
            UserTrackAdapter.Companion.updateInfo(trackMap);
        }
    }

    /**
     * 更新用户行为路径
     *
     * @param info 行为路径信息
     */
    public static void updateTrack(TrackInfo info) {
        // A null info is ignored. Otherwise the shared track is changed in place and its three
        // fields are pushed to UserTrackAdapter, even if they are unchanged.
        if (info != null) {
            TrackInfo current = track;
            current.update(info);

            Map<String, String> user = new HashMap<>();
            user.put("track_id", current.trackId);
            user.put("entry_type", current.entryType);
            user.put("entry_subtype", current.entrySubtype);
            UserTrackAdapter.Companion.updateInfo(user);
        }
    }

    /**
     * 设置 BizLog 适配器
     *
     * @param adapter 适配器
     */
    public static void setAdapter(BizLogAdapter adapter) {
        BizLogBuilder.adapter = adapter;
    }

    private String generateLogId() {
        // A fresh random UUID joined by "_" to this item's ac_action value, so ids are unique even
        // for identical actions.
        return UUID.randomUUID().toString() + "_" + item.getStringValue("ac_action");
    }

    @NonNull
    public static String[] spmArray(String version) {
        // Splits a dotted version into exactly four parts and pads missing ones with "0". For
        // example, "3.2" gives ["3","2","0","0"], "1.2.3.4.5" keeps only the first four parts, and
        // null or empty gives all "0".
        String[] output = new String[]{"0", "0", "0", "0"};
        String[] split = TextUtils.isEmpty(version) ? null : version.split("\\.");
        if (split != null) {
            if (split.length > 0) {
                output[0] = split[0];
            }
            if (split.length > 1) {
                output[1] = split[1];
            }
            if (split.length > 2) {
                output[2] = split[2];
            }
            if (split.length > 3) {
                output[3] = split[3];
            }
        }
        return output;
    }

    /**
     * 提交之前可在此改写参数
     */
    private synchronized void prepareCommit() {
        // Args are copied into a JSONObject and stored as the single nested "args" field, apart
        // from the raw item fields.
        if (args != null) {
            JSONObject argsObj = new JSONObject();
            argsObj.putAll(args);
            item.add("args", argsObj);
        }

        // Records the current root activity key when there is one, so the log shows where the app
        // was at submission, not at creation.
        String recentActivityName = ActivityStatusManager.getInstance().getRootActivityKey();
        if (!TextUtils.isEmpty(recentActivityName)) {
            item.add("recent_root", recentActivityName);
        }

        StatLogger.logDebug("BizLogBuilder beforeCommit: " + item);

        Map<String, String> clientInfo = new HashMap<>();
        // ac_time is the moment prepareCommit runs on the executor, which can be later than the
        // commit call, above all for builders queued before enable.
        clientInfo.put("ac_time", String.valueOf(System.currentTimeMillis()));
        clientInfo.put("network", CommonUtil.getNetworkType(DiablobaseApp.getInstance().getApplicationContext()));
        clientInfo.put("foreground", String.valueOf(ActivityStatusManager.getInstance().isAppForeground()));
        clientInfo.put("entry_type", track.entryType);
        clientInfo.put("entry_subtype", track.entrySubtype);
        clientInfo.put("track_id", getTrackId());
        clientInfo.put("oaid", DeviceId.INSTANCE.getDeviceInfo());
        //热更版本号
        clientInfo.put("patch_version", String.valueOf(InstantPatchVersion.getVersion()));

        // Adapter fields are merged after the built-in ones, so they can replace keys such as
        // network or ac_time. They cannot replace unique_log_id, which is put after them.
        if (adapter != null) {
            Map<String, String> addition = adapter.additionClientInfo();
            if (addition != null) {
                clientInfo.putAll(addition);
            }
        }
        String uniqueLogId = generateLogId();
        clientInfo.put("unique_log_id", uniqueLogId);


        // Common info goes in first and client info second, so on a shared key (entry_type, for
        // instance) the per-call value wins.
        JSONObject client_info = new JSONObject();
        client_info.putAll(getCommonInfo());
        client_info.putAll(clientInfo);

        // Only the per-call fields go to UserTrackAdapter here; the common fields were given to it
        // once in getCommonInfo.
        UserTrackAdapter.Companion.updateInfo(clientInfo);
        item.addAll(client_info);
        addRaw("save_type", "save_type_json");

        // beforeCommit runs last, so the adapter sees and can change the fully merged item just
        // before item.commit.
        if (adapter != null) {
            adapter.beforeCommit(this);
        }
    }

    @NonNull
    private Map<String, Object> getOrCreateArgs() {
        // A builder that never gets an arg never allocates a map. The second check under the
        // instance lock is the one that creates it.
        if (args == null) {
            synchronized (this) {
                if (args == null) {
                    args = new HashMap<>();
                }
            }
        }
        return args;
    }

    @NonNull
    private static Map getCommonInfo() {
        // Built once under the class lock. The version is normalized and falls back to the raw
        // versionName when normalizing yields an empty value.
        if (commonInfo == null) {
            synchronized (BizLogBuilder.class) {
                if (commonInfo == null) {
                    Map<String, String> map = new HashMap<>();
                    DiablobaseOptions options = DiablobaseApp.getInstance().getOptions();
                    map.put("app_id", options.getAppKey());
                    map.put("app_key", options.getAppKey());
                    map.put("app_name", options.getAppName());
                    map.put("", "android");
                    map.put("package_name", AppInfo.packageName);
                    String processName = ProcessManager.getInstance().getProcessName();
                    map.put("process", processName);
                    String version = StringUtils2.normalizeUtf8(AppInfo.versionName);
                    if (TextUtils.isEmpty(version)) {
                        version = AppInfo.versionName;
                    }
                    map.put("version", version);
                    map.put("version_code", String.valueOf(AppInfo.versionCode));
                    map.put("build", AppInfo.build);
                    Application application = GlobalContext.getInstance().getApplication();
                    String channel = ChannelUtil.getChannelId2();

                    map.put("channel", channel);
                    map.put("android_id", DeviceInfoHelper.getSystemInfo());
                    map.put("", DeviceUtils.getUtdid());
                    map.put("uuid", DeviceId.INSTANCE.getDeviceUuid());
                    map.put("imei", DeviceInfoHelper.getImei());
                    map.put("imsi", DeviceInfoHelper.getOaid());
                    map.put("mac", DeviceInfoHelper.getAndroidId());
                    String wh = "";
                    Display display = DeviceUtils.getDefaultDisplay2(application);
                    if (display != null) {
                        Point point = new Point();
                        display.getSize(point);
                        wh = point.x + "" + point.y;
                    }
                    map.put("resolution", wh);
                    map.put("brand", Build.BRAND);
                    map.put("model", Build.MODEL);
                    map.put("", String.valueOf(Build.VERSION.SDK_INT));
                    map.put("", Build.DISPLAY);
                    map.put("cpu", DeviceUtils.getHardware());
                    // Example: a device listing arm64-v8a then armeabi-v7a yields
                    // "arm64-v8a.armeabi-v7a".
                    String abis = TextUtils.join(".", Build.SUPPORTED_ABIS);
                    map.put("abis", abis);
                    map.put("session_id", sessionId);

                    // The cache is assigned only after the map is complete, and it is passed to
                    // UserTrackAdapter only on this first build.
                    commonInfo = map;
                    UserTrackAdapter.Companion.setCommonInfo(commonInfo);
                }
            }
        }
        return commonInfo;
    }

    static void reportError(Throwable e) {
        // Errors are dropped when no adapter is set.
        if (adapter != null) {
            adapter.onBizLogError(e);
        }
    }

    /**
     * 异步提交
     */
    private void commitAsync() {
        // The builder is marked committed before the executor runs it. All merging happens on the
        // executor, not on the caller's thread.
        committed = true;
        StatLogManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                prepareCommit();
                // item.commit comes after prepareCommit so it sees the args, client info and
                // adapter changes. UserTrackAdapter is notified after both.
                item.commit();
                UserTrackAdapter.Companion.onCommit(BizLogBuilder.this);
            }
        });
    }

    static void upload(String host, String path, @NonNull JSONArray logs, BizLogAdapter.UploadCallback callback) {
        // Upload is delegated entirely to the adapter. With none set, the callback is never
        // invoked.
        if (adapter != null) {
            adapter.onBizLogUpload(host, path, logs, callback);
        }
    }

    private BizLogBuilder addRaw(String key, Object value) {
        // Empty keys are ignored and null values are stored as "". Every raw field therefore ends
        // up as its toString text on the item, not inside "args".
        if (!TextUtils.isEmpty(key)) {
            String paramValue;
            if (value == null) {
                paramValue = "";
            } else {
                paramValue = value.toString();
            }
            item.add(key, paramValue);
        }
        return this;
    }

    /** A field of the log item itself, beside the args. */
    public BizLogBuilder addExtraArg(String key, Object value) {
        return addRaw(key, value);
    }

    /**
     * Booleans, numbers, char sequences and characters become strings, for example 3 becomes "3".
     * Null becomes "". Any other object, such as a nested map, is stored unchanged. A repeated key
     * overwrites the earlier value.
     */
    public BizLogBuilder addArg(String key, Object value) {
        if (!TextUtils.isEmpty(key)) {
            Map<String, Object> args = getOrCreateArgs();
            if (value instanceof Boolean
                    || value instanceof Number
                    || value instanceof CharSequence
                    || value instanceof Character) {
                value = value.toString();
            } else if (value == null) {
                value = "";
            }
            args.put(key, value);
        }
        return this;
    }

    public BizLogBuilder addJsonArgs(JSONObject jsonObject) {
        // Each entry goes through addArg, so the same string conversion applies. A null or empty
        // object adds nothing.
        if (jsonObject != null && jsonObject.size() > 0) {
            Set<String> keys = jsonObject.keySet();
            for (String key : keys) {
                addArg(key, jsonObject.get(key));
            }
        }
        return this;
    }

    public BizLogBuilder addMapArgs(Map map) {
        if (map != null && map.size() > 0) {
            Set<Object> keys = map.keySet();
            for (Object key : keys) {
                // Null keys are skipped and other keys become their toString. Null values still
                // arrive as "", unlike addBundleArgs.
                if (key != null) {
                    String stringKey = key.toString();
                    addArg(stringKey, map.get(key));
                }
            }
        }
        return this;
    }

    public BizLogBuilder addBundleArgs(Bundle bundle) {
        if (bundle != null && !bundle.isEmpty()) {
            Set<String> keys = bundle.keySet();
            for (String key : keys) {
                Object value = bundle.get(key);
                // Null bundle values are skipped entirely, so they do not become "" as they would
                // through addArg.
                if (value != null) {
                    addArg(key, value);
                }
            }
        }
        return this;
    }

    public BizLogBuilder setPage(String page) {
        // An empty page is ignored, so any earlier page value is kept.
        if (!TextUtils.isEmpty(page)) {
            addRaw("page", page);
        }
        return this;
    }

    /**
     * 拼接页面编码：gcmall.页面名.页面.子页面，空值用 0 代替
     */
    public static String buildPageCode(String pageName, String page, String sub_page) {
        // Example: ("home", null, "banner") gives "gcmall.home.0.banner", because each empty part
        // becomes "0".
        StringBuilder builder = new StringBuilder();
        builder.append("gcmall.");
        builder.append(TextUtils.isEmpty(pageName) ? "0" : pageName);
        builder.append(".");
        builder.append(TextUtils.isEmpty(page) ? "0" : page);
        builder.append(".");
        builder.append(TextUtils.isEmpty(sub_page) ? "0" : sub_page);
        return builder.toString();
    }

    public BizLogBuilder setPageWithSource(String page, String sub_page, @Nullable BizLogPage target) {
        // The target's page name is read here for the code and again inside setPageInfo, which
        // also stores it as the page field.
        String pageName = null;
        if (target != null) {
            pageName = target.getBizLogPageName();
        }
        String pageCode = buildPageCode(pageName, page, sub_page);
        return setPageInfo(pageCode, target);
    }

    public BizLogBuilder setPageCode(String pageName, String page, String sub_page) {
        // With no target, setPageInfo passes a null page name, so only the code part is added and
        // any existing page field stays.
        return setPageInfo(buildPageCode(pageName, page, sub_page), null);
    }

    public BizLogBuilder setPageInfo(String pageCode, @Nullable BizLogPage target) {
        String pageName = null;
        String tab_name = null;
        String sub_tab_name = null;
        // Without a target or its bundle wrapper, only the page code reaches setPageDetails.
        if (target != null) {
            pageName = target.getBizLogPageName();
            BundleWrapper wrapper = target.getBizLogPageBundleWrapper();
            if (wrapper != null) {
                tab_name = wrapper.getString("");
                sub_tab_name = wrapper.getString("");
            }
        }
        return setPageDetails(pageName, pageCode, tab_name, sub_tab_name);
    }


    /**
     * 设置页面相关属性
     */
    public BizLogBuilder setPageDetails(String pageName, String pageCode, String tabCode, String subTabCode) {
        // Each field is written only when non-empty, so a later call cannot clear a value with
        // null.
        if (!TextUtils.isEmpty(pageName)) {
            addRaw("page", pageName);
        }
        if (!TextUtils.isEmpty(pageCode)) {
            addRaw("", pageCode);
        }
        if (!TextUtils.isEmpty(tabCode)) {
            addRaw("", tabCode);
        }
        if (!TextUtils.isEmpty(subTabCode)) {
            addRaw("", subTabCode);
        }
        return this;
    }

    public void commit() {
        // Fast path once enabled. Otherwise the check is repeated under the same lock enable holds
        // while draining, so a builder is either queued before the drain or submitted directly,
        // never left in the list.
        if (initialized) {
            commitAsync();
        } else {
            synchronized (BizLogBuilder.class) {
                if (!initialized) {
                    // Queued builders keep every field set so far; their client info is gathered
                    // later, when enable submits them.
                    StatLogger.logError("BizLogBuilder commit not enable yet, add into pending: " + item);
                    if (pendingBuilders == null) {
                        pendingBuilders = new ArrayList<>();
                    }
                    pendingBuilders.add(this);
                } else {
                    commitAsync();
                }
            }
        }
    }

    public static void enable() {
        synchronized (BizLogBuilder.class) {
            // A second call does nothing, so the pending list is drained once only.
            if (initialized) {
                return;
            }
            initialized = true;
            UserTrackAdapter.Companion.onEnable();
            ArrayList<BizLogBuilder> builders = pendingBuilders;
            if (builders != null) {
                // initialized is already true here, so each commit goes straight to commitAsync.
                // The lock is reentrant, so commit can take it again.
                for (BizLogBuilder builder : builders) {
                    builder.commit();
                }
                builders.clear();
            }

            // Later commits never queue again, so the list is not needed after the drain.
            pendingBuilders = null;
        }
    }

    /**
     * Every factory except the tech ones goes through here with spm "stat".
     */
    public static BizLogBuilder create(String ac_action, String event_id) {
        return new BizLogBuilder(ac_action, event_id, "stat");
    }


    public static BizLogBuilder createDefault(String ac_action) {
        // Uses the same event id as createEvent.
        return create(ac_action, "19999");
    }

    public static BizLogBuilder createPageView(String page) {
        return create(page, "2001");
    }

    public static BizLogBuilder createEvent(String ac_action) {
        return create(ac_action, "19999");
    }

    public static BizLogBuilder createClickWithName(String ac_action) {
        return create(ac_action, "2101");
    }

    /**
     * Uses the same event id as createClickWithName, with ac_action fixed to "click".
     */
    public static BizLogBuilder createClick() {
        return create("click", "2101");
    }

    public static BizLogBuilder createShowEvent(String ac_action) {
        return create(ac_action, "2201");
    }

    /**
     * Uses the same event id as createShowEvent, with ac_action fixed to "show".
     */
    public static BizLogBuilder createShow() {
        return create("show", "2201");
    }
    public static BizLogBuilder createTech(String ac_action) {
        // The only path that uses spm "tech", through the constructor directly.
        return new BizLogBuilder(ac_action, "55555", "tech");
    }

    /**
     * make and makeCustom both give exactly what createEvent gives.
     */
    public static BizLogBuilder make(String ac_action) {
        return createEvent(ac_action);
    }

    public static BizLogBuilder makeCustom(String ac_action) {
        return createEvent(ac_action);
    }

    public static BizLogBuilder makeTech(String ac_action) {
        return createTech(ac_action);
    }

    /**
     * makeClick, click, newClick and newClickLog all return createClick.
     */
    public static BizLogBuilder makeClick() {
        return createClick();
    }

    public static BizLogBuilder click() {
        return createClick();
    }

    public static BizLogBuilder newClick() {
        return createClick();
    }

    public static BizLogBuilder newClickLog() {
        return createClick();
    }

    /**
     * makeShow, show, makeExposure and newExposure, like newShowLog, return createShow.
     */
    public static BizLogBuilder makeShow() {
        return createShow();
    }

    public static BizLogBuilder show() {
        return createShow();
    }

    public static BizLogBuilder makeExposure() {
        return createShow();
    }

    public static BizLogBuilder newExposure() {
        return createShow();
    }

    public static BizLogBuilder newShowLog() {
        return createShow();
    }

    public static String buildSpm(String pageName, String page, String sub_page) {
        return buildPageCode(pageName, page, sub_page);
    }

    public BizLogBuilder putArg(String key, Object value) {
        return addArg(key, value);
    }

    public BizLogBuilder addArgs(Map map) {
        return addMapArgs(map);
    }

    /**
     * Values in order as k1, k2, k3 ...
     */
    public BizLogBuilder putArgs(Object... values) {
        // Keys start at 1: putArgs("a", 5) stores k1="a" and k2="5". A null varargs array throws.
        for (int i = 0; i < values.length; i++) {
            addArg("k" + (i + 1), values[i]);
        }
        return this;
    }

    public BizLogBuilder setSpm(String pageName, String page, String sub_page) {
        return setPageCode(pageName, page, sub_page);
    }

    public BizLogBuilder setSpm(String page, String sub_page, @Nullable BizLogPage target) {
        return setPageWithSource(page, sub_page, target);
    }

    public BizLogBuilder setBlockSpm(String page, String sub_page, @Nullable BizLogPage target) {
        return setPageWithSource(page, sub_page, target);
    }

    public BizLogBuilder setSpm(String pageName, String pageCode, String tabCode, String subTabCode) {
        return setPageDetails(pageName, pageCode, tabCode, subTabCode);
    }

    public BizLogBuilder setSpmFull(String pageName, String pageCode, String tabCode, String subTabCode) {
        return setPageDetails(pageName, pageCode, tabCode, subTabCode);
    }

    public void commit2() {
        commit();
    }

    @Override
    public BizLogBuilder clone() {
        // The args map is copied, so later addArg calls on either builder do not affect the other.
        // Its values are shared, and the copy starts uncommitted.
        BizLogBuilder builder = new BizLogBuilder(target, item.clone());
        if (args != null) {
            builder.args = new HashMap<>(args);
        }
        return builder;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    @Nullable
    Map<String, Object> peekArgs() {
        // Returns the live map, or null if no arg was added, without creating one.
        return this.args;
    }

    String getString(String key) {
        // Reads a raw field of the item, such as ac_action, not a value from the args.
        return item.getStringValue(key);
    }

    /**
     * Marker type with no methods. The target is stored and passed on by clone only.
     */
    public interface BizLogTarget {
    }

}
