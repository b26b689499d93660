/*
 * Builds one analytics record around a BizLogItem obtained from StatManager, collecting item
 * fields and a separate args map. commitWith merges an optional CommitResult, resolves the page,
 * and for click actions stores the item's extras as a per-page global bundle. It then hands off to
 * StatManager's call executor. There, doCommit applies LogPolicy and fills common fields: time,
 * trace, merged global bundles, the transformer hook, args serialized as JSON, session, client
 * info, a unique id and the process start time. Finally it commits through an optional interceptor
 * and calls afterCommit. Session id, trace id, global bundles and both hooks are static and shared
 * by every builder.
 */
package com.r2.diablo.atlog;

import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.sdk.tracker.CommitResult;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.r2.diablo.sdk.pagechain.LifecycleEventBus;
import com.r2.diablo.sdk.pagechain.PageInfo;

public class BizLogBuilder {
    @Nullable
    protected BizLogBundleKeyFilter keyFilter;
    protected final BizLogItem item;
    /**
     * Generated once per class load, so every log in the process carries the same value, under
     * both ac_session_id and session_id.
     */
    private final static String sessionId = UUID.randomUUID().toString();
    private static String traceId = UUID.randomUUID().toString();
    /**
     * ConcurrentHashMap rejects null keys and values, which is why putArg and mergeGlobalBundles
     * skip nulls before putting.
     */
    private final Map<String, String> extraArgs = new ConcurrentHashMap<>();
    /**
     * Shared by all builders. Putting the same page sign again replaces that page's whole map
     * rather than merging into it.
     */
    private final static Map<String, Map<String, String>> globalBundles = new ConcurrentHashMap<>(); //<pageSign, args>

    /**
     * Package-level hooks; when null, the beforeCommit/afterCommit calls and the interception step
     * are skipped.
     */
    static BizLogTransformer transformer;
    static LogDirectCommitInterceptor commitInterceptor;

    private void addPageInfo(PageInfo pageInfo) {
        if (pageInfo == null) return;
        String pageLabel = pageInfo.getPageName();
        // An empty page name leaves any existing "page" field as it was.
        if (TextUtils.isEmpty(pageLabel)) return;
        this.setItemField("page", pageLabel);
    }

    private void addCurrentPage() {
        PageInfo showingPage = LifecycleEventBus.getInstance().getCurrentPage();
        addPageInfo(showingPage);
    }

    private void addPageByName(String pageName) {
        PageInfo pageInfo = LifecycleEventBus.getInstance().findPage(pageName);
        addPageInfo(pageInfo);
    }

    private void notifyAfterCommit() {
        if (transformer != null) {
            transformer.afterCommit(this);
        }
    }

    private void fillCommonFields() {
        this.item.put("ac_time", String.valueOf(System.currentTimeMillis()));
        this.item.put("ac_trace", getTraceId());

        // Global bundles are merged before beforeCommit and before the JSON dump, so the
        // transformer can still alter them. A bundle value overwrites a builder arg with the same
        // key: putArg("k","a") plus bundle {k:"b"} uploads k=b.
        mergeGlobalBundles();

        if (transformer != null) {
            transformer.beforeCommit(this);
        }

        if (!extraArgs.isEmpty()) {
            String argsJson = JSON.toJSONString(extraArgs);
            this.item.put("args", argsJson);
        }

        this.item.put("ac_session_id", sessionId);
        this.item.put("session_id", sessionId);

        this.item.putAll(getClientInfo());
        // Called after ac_time and ac_action are set so the id can embed them.
        addUniqueLogId();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // With current time 1,000,000 ms, elapsedRealtime 500,000 and process start 200,000,
            // offset is 300,000 and ac_time_ps becomes 700,000.
            long offset = SystemClock.elapsedRealtime() - android.os.Process.getStartElapsedRealtime(); // 进程启动至今的时长
            String time = String.valueOf(System.currentTimeMillis() - offset); // 当前时间减去该时长即为进程启动时间戳
            this.item.put("ac_time_ps", time);
        }
    }

    private void addClickInfo() {
        String acType = item.get("ac_action");
        // Only click actions do this. Their extras are stored under the current page's sign and
        // then merged into the args of every later commit, from any builder.
        if ("click".equals(acType)) {
            Map<String, String> extraMap = item.getExtras();
            if (extraMap != null) {
                PageInfo current = LifecycleEventBus.getInstance().getCurrentPage();
                if (current != null) {
                    putGlobalBundle(String.valueOf(current.getPageSign()), extraMap);
                }
            }
        }
    }

    private void doCommit() {
        // Discarded items return before any field is filled, so neither the transformer nor the
        // interceptor sees them.
        if (LogPolicy.shouldDiscard(this.item)) {
            return;
        }

        fillCommonFields();
        commitDirectly();
        // Runs even when the interceptor has stopped item.commit.
        notifyAfterCommit();
    }

    private Map<String, String> getClientInfo() {
        BizLogPattern bizLogPattern = BizLogContext.get().getLogPattern();
        return bizLogPattern == null ? null : bizLogPattern.getClientInfo();
    }

    private void mergeGlobalBundles() {
        if (globalBundles.size() == 0) {
            return;
        }
        Map<String, Map<String, String>> tmpBundles = globalBundles;
        for (Map.Entry<String, Map<String, String>> entry : tmpBundles.entrySet()) {
            Map<String, String> value = entry.getValue();
            if (value != null) {
                for (Map.Entry<String, String> e : value.entrySet()) {
                    if (e.getKey() != null && e.getValue() != null) {
                        extraArgs.put(e.getKey(), e.getValue());
                    }
                }
            }
        }
    }

    protected void addPageFromItem() {
        // A non-empty "set_page" selects a page by name; otherwise the currently showing page is
        // used.
        String pageName = item.get("set_page");
        if (TextUtils.isEmpty(pageName)) {
            addCurrentPage();
        } else {
            addPageByName(pageName);
        }
    }

    public BizLogBuilder addUniqueLogId() {
        // UUID_ac_action_ac_time
        String uniqueId = UUID.randomUUID().toString() + "_" + this.item.get("ac_action") + "_" + this.item.get("ac_time");
        this.item.put("unique_log_id", uniqueId);
        return this;
    }

    void commitWith(CommitResult result) {
        if (result != null) {
            // 合并返回的args数据
            this.putArgs(result.getArgs());
            // 合并返回的ac字段
            this.item.putAll(result.getAcFields());
        }
        // Page and click handling run on the caller's thread. Field filling and the commit itself
        // are deferred to the executor.
        addPageFromItem();
        addClickInfo();
        StatManager.getInstance().runOnCallExecutor(new Runnable() {
            @Override
            public void run() {
                doCommit();
            }
        });
    }

    protected void commitDirectly() {
        if (commitInterceptor != null && commitInterceptor.shouldInterceptor(this.item.getAlias(), this)) {
            return;
        }
        this.item.commit();
    }

    public BizLogBuilder setItemField(String field, Object value) {
        if (field != null && value != null) {
            String strValue = value.toString();
            if (!TextUtils.isEmpty(strValue)) {
                this.item.put(mapArgKey(field), strValue);
            }
        }
        return this;
    }

    /**
     * Identity mapping that subclasses can override. It applies only to setItemField keys, not to
     * putArg.
     */
    protected String mapArgKey(String key) {
        return key;
    }

    public BizLogBuilder putArg(String argMame, Object value) {
        if (argMame != null && value != null) {
            String strValue = value.toString();
            if (!TextUtils.isEmpty(strValue)) {
                extraArgs.put(argMame, strValue);
            }
        }
        return this;
    }

    /**
     * Raw map: keys are converted with toString and null keys are skipped, so {1: 2} becomes the
     * arg "1"="2". putArg drops null or empty values.
     */
    public BizLogBuilder putArgs(Map map) {
        if (map != null && map.size() > 0) {
            for (Object o : map.keySet()) {
                if (o != null) {
                    putArg(o.toString(), map.get(o));
                }
            }
        }
        return this;
    }

    public BizLogBuilder setItemInfo(String itemId, String itemName, String type) {
        putArg("item_id", itemId);
        putArg("item_name", itemName);
        putArg("item_type", type);
        return this;
    }

    protected BizLogBuilder(String logType, String untWhat) {
        this(null, logType, untWhat);
    }

    /**
     * ac_action defaults to logType. createStatBuilder passes biz as logType, so its ac_action is
     * biz and untWhat is "biz_stat".
     */
    protected BizLogBuilder(BizLogBundleKeyFilter filter, String logType, String untWhat) {
        this.keyFilter = filter;
        this.item = StatManager.getInstance().newLogItem(logType, untWhat);
        this.item.setContentDataParser(new BizContentParser());
        // 设置默认 ac_action
        this.setItemField("ac_action", logType);
    }

    /**
     * Takes the item as given, without setting a content parser or a default ac_action.
     */
    protected BizLogBuilder(BizLogBundleKeyFilter filter, BizLogItem item) {
        this.keyFilter = filter;
        this.item = item;
    }

    public static void putGlobalBundle(String pageSign, Map<String, String> map) {
        globalBundles.put(pageSign, map);
    }

    public static String getTraceId() {
        return traceId;
    }

    public static BizLogBuilder createStatBuilder(String biz) {
        return new BizLogBuilder(biz, "biz_stat");
    }

    @Override
    public BizLogBuilder clone() {
        // The item copy, the key filter and the args added with putArg carry over.
        BizLogBuilder builder = new BizLogBuilder(keyFilter, this.item.copy());
        // The clone gets its own map, so later putArg calls on either builder do not affect the
        // other.
        builder.extraArgs.putAll(extraArgs);
        return builder;
    }

    public BizLogBuilder setEventId2101() {
        // The int is stored through toString as "2101".
        setItemField("event_id", 2101);
        return this;
    }

    public BizLogBuilder setEventId2201() {
        setItemField("event_id", 2201);
        return this;
    }

    public BizLogBuilder setEventId2001() {
        setItemField("event_id", 2001);
        return this;
    }

    public static class BizContentParser implements BizLogItem.ContentDataParser {

        @Override
        public String buildUploadContent(Map<String, String> data) {
            JSONObject uploadObj = new JSONObject();
            uploadObj.putAll(data);
            // args is held as a JSON string until upload. Re-parsing it nests it as an object, so
            // "{\"k\":\"v\"}" is sent as {"args":{"k":"v"}} instead of an escaped string.
            String targetData = data.get("args");
            if (!TextUtils.isEmpty(targetData)) {
                uploadObj.put("args", JSON.parse(targetData));
            }
            return uploadObj.toJSONString();
        }

        /**
         * The package-private constructor limits creation to this package.
         */
        BizContentParser() {}
    }
}
