/*
 * Builds one business log record in a BizLogItem, mapping incoming keys onto a shared ac_
 * vocabulary and adding session, network, account and client fields when it is sent. The static
 * make and makeTech factories create a builder typed stat or tech and store the action under
 * ac_action. The Bundle, JSONObject, Map and key/value array overloads of put all end in
 * put(String, Object). commit and uploadNow post work to BizLog's executor, where beforeCommit
 * fills the shared fields, runs an optional static transformer and appends a unique id last. State
 * shared by every builder is the lazily built client info map, the per-process session id and the
 * transformer.
 */
package cn.gardero.im.common.stat;

import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;

import androidx.annotation.NonNull;

import cn.gardero.im.api.AccountManager;
import cn.gardero.im.common.env.Env;
import cn.gardero.im.common.environment.ActivityStatusManager;
import cn.gardero.im.common.network.NetworkComponent;
import cn.gardero.im.common.network.state.NetworkStateManager;
import cn.gardero.im.common.util.DeviceUtil;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class IMBizLogBuilder {

    public static final String KEY_ACTION = "action";
    public static final String KEY_COL = "column";
    public static final String KEY_COLUMN = "column";
    public static final String KEY_PAGE = "page";
    public static final String KEY_FROM = "from";
    public static final String KEY_MODULE = "module";
    public static final String KEY_POSITION = "position";
    public static final String KEY_POS = "position";
    public static final String KEY_ELEMENT = "element";
    public static final String KEY_ELE = "element";
    static final String KEY_AC_ACTION = "ac_action";
    private static final String KEY_AC_CODE = "ac_code";
    private static final String KEY_AC_MESSAGE = "ac_message";
    private static final String KEY_AC_CT = "ac_ct";
    private static final String KEY_AC_PAGE = "ac_page";
    private static final String KEY_AC_COLUMN = "ac_column";
    private static final String KEY_AC_POSITION = "ac_position";
    private static final String KEY_AC_ELEMENT = "ac_element";
    private static final String KEY_AC_SESSION_ID = "ac_session_id";
    private static final String KEY_AC_TRACE = "ac_trace";
    private static final String KEY_AC_MODULE = "ac_module";
    private static final String KEY_AC_TIME = "ac_time";
    private static final String KEY_AC_GO_BACK = "ac_go_back";
    private static final String KEY_AC_FROM = "ac_from";
    private static final String KEY_AC_COST_TIME = "ac_cost_time";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_MESSAGE_INDEX = "message_index";
    public static final String KEY_AD_POSITION = "ad_position";
    public static final String KEY_AD_MATERIAL = "ad_material";
    public static final String KEY_2 = "k2";
    public static final String KEY_ADDRESS = "address";
    public static final String KEY_1 = "k1";
    public static final String KEY_3 = "k3";
    public static final String KEY_4 = "k4";
    public static final String KEY_5 = "k5";
    public static final String KEY_6 = "k6";
    public static final String KEY_RECEIVED = "received";
    public static final String KEY_GUID = "guid";
    public static final String KEY_SUCCESS = "success";
    public static final String KEY_COUNT = "count";
    public static final String KEY_EVENT_TYPE = "event_type";
    public static final String KEY_CODE = "code";
    public static final String KEY_OTHER = "other";
    public static final String KEY_SEND_TIME = "send_time";
    public static final String KEY_COST_TIME = "cost_time";
    public static final String KEY_RECID = "recid";
    public static final String KEY_CHAIN_ID = "chain_id";
    public static final String KEY_SENDER_APP_UID = "sender_app_uid";
    public static final String KEY_9 = "k9";
    public static final String KEY_8 = "k8";
    public static final String KEY_TRACE_ID = "trace_id";
    /**
     * 消息 seq no
     */
    public static final String KEY_SEQ_NO = "seq_no";
    public static final String KEY_7 = "k7";
    public static final String KEY_TYPE = "type";
    public static final String KEY_TARGET_ID = "target_id";
    public static final String KEY_DATA_TYPE = "data_type";
    public static final String KEY_CHAT_TYPE = "chat_type";

    public static final String KEY_SESSION_ID = "session_id";
    public static final String KEY_FROM_COLUMN = "from_column";
    private static final String KEY_RECENT_ROOT = "recent_root";
    public static final String KEY_ELEMENT_NAME = "column_element_name";
    public static final String KEY_COLUMN_NAME = "column_name";
    public static final String KEY_COLUMN_POSITION = "column_position";
    public static final String KEY_GROUP_ID = "group_id";
    private static final String KEY_AC_SOURCE = "ac_source";

    static final int MAX_FROM = 4;

    static final String KEY_MODULE_NAME = "module_name";
    static final String KEY_PAGE_NAME = "page_name";
    static final String KEY_FROM_COLUMN_POSITION = "from_column_position";
    static final String KEY_AC_REPORT_TIME = "ac_report_time";

    /**
     * Holds every key/value of the record; clone copies it through BizLogItem.clone, so a copy can
     * be changed without touching the original.
     */
    private final BizLogItem mLogItem;

    private final BizLogBundleKeyFilter mBundleKeyFilter;

    /**
     * Filter shared by builders made without an explicit filter.
     */
    private static final BizLogBundleKeyFilter sDefaultFilter = new DefaultBizLogBundleKeyFilter();

    /**
     * Delegates to filterKey, so a Bundle key with no known mapping becomes null and put(String,
     * Object) then drops it; JSON and Map keys instead fall back to their lower-cased form in
     * transformKey.
     */
    public static class DefaultBizLogBundleKeyFilter implements BizLogBundleKeyFilter {

        @Override
        public String filterBundleKey(String originKey) {
            return filterKey(originKey);
        }

    }

    /**
     * Maps a raw Bundle key to the key that is stored; returning null or an empty string makes
     * put(String, Object) skip the entry.
     */
    public interface BizLogBundleKeyFilter {

        String filterBundleKey(String originKey);

    }

    /**
     * 进程内唯一的会话 id
     */
    private enum Lazy {
        INSTANCE;

        private final String SESSION_ID;

        Lazy() {
            SESSION_ID = UUID.randomUUID().toString();
        }

    }


    /**
     * Keeps the same filter and copies the item; commitInner uses this to send a recsys_ copy
     * without changing the record it just committed.
     */
    @Override
    public IMBizLogBuilder clone() {
        return new IMBizLogBuilder(mBundleKeyFilter, mLogItem.clone());
    }

    /**
     * Goes through put, so a null or empty action is not stored under ac_action.
     */
    private IMBizLogBuilder(BizLogBundleKeyFilter bundleKeyFilter, String action, String type) {
        mBundleKeyFilter = bundleKeyFilter;
        mLogItem = BizLog.getInstance().newItem(
                action,
                type
        );
        put(KEY_AC_ACTION, action);
    }

    private IMBizLogBuilder(String action, String type) {
        this(sDefaultFilter, action, type);
    }

    /**
     * Wraps an existing item as is and adds no ac_action, because a cloned item already carries
     * one.
     */
    private IMBizLogBuilder(BizLogBundleKeyFilter bundleKeyFilter, BizLogItem item) {
        mBundleKeyFilter = bundleKeyFilter;
        mLogItem = item;
    }

    /**
     * Lower-cases with Locale.ROOT so the mapping does not depend on the device language.
     * Examples: "MsgId" gives guid, "Page_Name" gives ac_page, "AC_Foo" gives ac_foo, and "foo"
     * gives null.
     */
    private static String filterKey(String originKey) {
        if (TextUtils.isEmpty(originKey)) {
            return null;
        }
        String key = originKey.toLowerCase(Locale.ROOT);
        if (key.startsWith("ac_")) {
            return key;
        }
        if ("msgid".equals(key) || "msg_id".equals(key) || "message_id".equals(key)) {
            return KEY_GUID;
        }
        if ("recid".equals(key) || "rec_id".equals(key) || "slotid".equals(key) || "slot_id".equals(key)) {
            return KEY_RECID;
        }
        // module_name maps to ac_ct, while plain module maps to ac_module further down.
        if (KEY_MODULE_NAME.equals(key)) {
            return KEY_AC_CT;
        }
        if (KEY_FROM.equals(key)) {
            return KEY_AC_FROM;
        }
        if (KEY_PAGE.equals(key) || KEY_PAGE_NAME.equals(key)) {
            return KEY_AC_PAGE;
        }
        if (KEY_COLUMN.equals(key) || KEY_COLUMN_NAME.equals(key)) {
            return KEY_AC_COLUMN;
        }
        if (KEY_POSITION.equals(key) || KEY_COLUMN_POSITION.equals(key)) {
            return KEY_AC_POSITION;
        }
        if (KEY_ELEMENT.equals(key) || KEY_ELEMENT_NAME.equals(key)) {
            return KEY_AC_ELEMENT;
        }
        // Ad keys are kept under their own lower-cased names rather than given an ac_ prefix.
        if (KEY_AD_POSITION.equals(key) || KEY_AD_MATERIAL.equals(key)) {
            return key;
        }
        if (KEY_ACTION.equals(key)) {
            return KEY_AC_ACTION;
        }
        if (KEY_CODE.equals(key)) {
            return KEY_AC_CODE;
        }
        if (KEY_MESSAGE.equals(key)) {
            return KEY_AC_MESSAGE;
        }
        if (KEY_MODULE.equals(key)) {
            return KEY_AC_MODULE;
        }
        if (KEY_COST_TIME.equals(key)) {
            return KEY_AC_COST_TIME;
        }
        return null;
    }

    public static IMBizLogBuilder make(String action) {
        return new IMBizLogBuilder(action, LogAlias.STAT);
    }

    public static IMBizLogBuilder make(BizLogBundleKeyFilter filter, String action) {
        return new IMBizLogBuilder(filter, action, LogAlias.STAT);
    }

    /**
     * Same as make but types the item tech instead of stat.
     */
    public static IMBizLogBuilder makeTech(String action) {
        return new IMBizLogBuilder(action, LogAlias.TECH);
    }

    private static volatile Map<String, String> sClientInfo;

    /**
     * Double-checked locking on the volatile field builds the map only once. The map is assigned
     * only after it is filled, so other threads never see it half-built. A null display is
     * reported as resolution 0x0.
     */
    private static Map getClientInfo() {
        if (sClientInfo == null) {
            synchronized (IMBizLogBuilder.class) {
                if (sClientInfo == null) {
                    Application application = (Application) Env.getInstance().getApplication();
                    Map<String, String> clientInfo = new HashMap<>();
                    clientInfo.put("platform", "android");
                    clientInfo.put("package_name", application.getPackageName());
                    clientInfo.put("version", "3.4.5-RELEASE");
                    clientInfo.put("version_code", String.valueOf(1));
                    clientInfo.put("build", "36498684");
                    clientInfo.put("app_id", Env.getInstance().getAppId());
                    clientInfo.put("os_id", DeviceUtil.getAndroidId());
                    Display display = DeviceUtil.getDisplay(Env.getInstance().getApplication());
                    String resolution;
                    if (display == null) {
                        resolution = "0x0";
                    } else {
                        resolution = display.getWidth() + "x" + display.getHeight();
                    }

                    clientInfo.put("resolution", resolution);
                    clientInfo.put("brand", Build.BRAND);
                    clientInfo.put("model", Build.MODEL);
                    clientInfo.put("api_level", String.valueOf(Build.VERSION.SDK_INT));
                    clientInfo.put("rom", Build.DISPLAY);
                    sClientInfo = clientInfo;
                }
            }
        }

        return sClientInfo;
    }

    /**
     * Order matters: addUniqueLogId runs last so that it reads the final ac_action and ac_time,
     * after the transformer has had a chance to change them.
     */
    private void beforeCommit() {
        String root = ActivityStatusManager.getInstance().getRecentRoot();
        if (!TextUtils.isEmpty(root)) {
            mLogItem.add(
                    KEY_RECENT_ROOT, root
            );
        }
        mLogItem.add(
                KEY_AC_TIME, String.valueOf(System.currentTimeMillis())
        );
        // Logged before the shared fields are added, so the output shows only the builder's own
        // fields plus recent_root and ac_time.
        BizLogL.d("IMBizLogBuilder beforeCommit: " + mLogItem);

        // Uses put rather than add, but the ac_ prefix makes transformKey keep the key as it is.
        put(KEY_AC_SESSION_ID, Lazy.INSTANCE.SESSION_ID);
        mLogItem.add("network", NetworkStateManager.getNetworkState().getName());
        mLogItem.add("app_uid", AccountManager.getInstance().getCurUid());
        mLogItem.add("app_device_id", Env.getInstance().getUtdid());

        mLogItem.add(
                NetworkComponent.getInstance().getParamsBuilder().get()
        );

        mLogItem.add(getClientInfo());
        // The hook sees all default fields and may add or overwrite entries through the builder.
        if (sTransformer != null) {
            sTransformer.beforeCommit(this);
        }

        addUniqueLogId();
    }

    private IMBizLogBuilder addUniqueLogId() {
        // For action click this gives "<uuid>_click_<ac_time millis>". A missing action or time
        // contributes whatever getValue returns.
        String uniqueLogId = UUID.randomUUID().toString() + "_" + mLogItem.getValue(KEY_AC_ACTION) + "_" + mLogItem.getValue(KEY_AC_TIME);
        mLogItem.add("unique_log_id", uniqueLogId);

        return this;
    }

    /**
     * Everything runs on BizLog's executor. Items forbidden by BizLogConfig are dropped. Actions
     * starting with ad_ go to uploadNow, which posts a second task and checks forbid again; other
     * actions are committed through commitInner.
     */
    public void commit() {
        BizLog.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String action = mLogItem.getValue(KEY_AC_ACTION);
                if (BizLogConfig.forbid(mLogItem)) {
                    return;
                }
                if (action != null && action.startsWith("ad_")) {
                    uploadNow();
                } else {
                    commitInner();
                }
            }
        });

    }

    /**
     * Public entry that skips commit's routing and always tries an immediate upload instead of
     * mLogItem.commit.
     */
    public void uploadNow() {
        BizLog.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (BizLogConfig.forbid(mLogItem)) {
                    return;
                }
                beforeCommit();
                uploadInner();
            }
        });
    }

    /**
     * The clone is taken after beforeCommit, so the copy already carries all shared fields.
     * Example: action click with recid r1 commits the original, then uploads a copy with ac_action
     * recsys_click and a new unique_log_id.
     */
    private void commitInner() {
        beforeCommit();

        mLogItem.commit();

        if (!TextUtils.isEmpty(mLogItem.getValue(KEY_RECID))) {
            String newAction = "recsys_" + mLogItem.getValue(KEY_AC_ACTION);
            clone().put(KEY_AC_ACTION, newAction)
                    .addUniqueLogId()
                    .uploadInner();
        }
    }

    private void uploadInner() {
        BizLog.getInstance().tryUploadNow(mLogItem);
    }

    public HashMap<String, String> getDataMap() {
        return mLogItem.getDataMap();
    }

    /**
     * Keeps only CharSequence, Number and Boolean values. Keys go through mBundleKeyFilter; with a
     * null filter the raw key goes straight to transformKey.
     */
    public IMBizLogBuilder put(Bundle bundle) {
        if (bundle == null || bundle.size() <= 0) {
            return this;
        }
        for (String key : bundle.keySet()) {
            Object v = bundle.get(key);
            if (!(v instanceof CharSequence) && !(v instanceof Number) && !(v instanceof Boolean)) {
                continue;
            }
            if (mBundleKeyFilter != null) {
                key = mBundleKeyFilter.filterBundleKey(key);
            }
            put(key, v);
        }
        return this;
    }

    /**
     * Values are not filtered by type here; nested objects are stored through toString, and
     * unknown keys survive lower-cased.
     */
    public IMBizLogBuilder put(JSONObject json) {
        if (json == null || json.size() <= 0) {
            return this;
        }

        for (String key : json.keySet()) {
            Object v = json.get(key);
            put(key, v);
        }

        return this;
    }

    /**
     * Null keys are skipped; other keys are turned into strings with toString.
     */
    public IMBizLogBuilder put(Map map) {
        if (map == null || map.size() <= 0) {
            return this;
        }
        Set set = map.keySet();
        String key;
        for (Object object : set) {
            if (object == null) {
                continue;
            }
            key = object.toString();
            put(key, map.get(object));
        }
        return this;
    }

    /**
     * Reads pairs; an odd trailing key has no value and is ignored, so ("a","1","b") stores only
     * a=1. Null keys are skipped.
     */
    public IMBizLogBuilder putKVArray(String... kvArr) {
        if (kvArr == null) {
            return this;
        }
        for (int i = 0; i + 1 < kvArr.length; i += 2) {
            if (kvArr[i] != null) {
                put(kvArr[i], kvArr[i + 1]);
            }
        }

        return this;
    }

    /**
     * Ignores a null key, a null value, or a value whose string form is empty. Values are stored
     * as strings, so Boolean true becomes "true".
     */
    public IMBizLogBuilder put(String key, Object value) {
        if (key == null || value == null) {
            return this;
        }
        String v = value.toString();
        if (TextUtils.isEmpty(v)) {
            return this;
        }
        mLogItem.add(
                transformKey(key), v
        );
        return this;
    }

    /**
     * A known alias maps to its ac_ or canonical key; any other key is stored lower-cased, so
     * "Foo" becomes foo.
     */
    private String transformKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        String newKey = filterKey(key);
        if (TextUtils.isEmpty(newKey)) {
            return key.toLowerCase(Locale.ROOT);
        }
        return newKey;
    }

    /**
     * Stored as the string "true" or "false" under ac_go_back.
     */
    public IMBizLogBuilder goBack(boolean isBack) {
        put(
                KEY_AC_GO_BACK, isBack
        );
        return this;
    }

    /**
     * The hook is static, so it applies to every builder; passing null turns it off.
     */
    public static void setTransformer(BizLogTransformer transformer) {
        sTransformer = transformer;
    }

    private static BizLogTransformer sTransformer;

    /**
     * Called on BizLog's executor inside beforeCommit, before the unique id is appended.
     */
    public interface BizLogTransformer {

        void beforeCommit(@NonNull IMBizLogBuilder builder);

    }
}
