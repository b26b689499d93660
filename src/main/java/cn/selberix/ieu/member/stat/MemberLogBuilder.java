/*
 * Builds one business log record per instance, fills in session, user, device and app fields, and
 * sends it along with records kept from earlier failed sends. A builder from make, makeTech or
 * make with a filter collects key–value pairs through the put overloads; commit posts a task that
 * calls uploadNow, which stamps time and network and posts a second task running beforeCommit and
 * then uploadInner. The store, the reporter, the context, the login provider and the cached client
 * info are static and shared by all builders, each created at most once under lock. init stores
 * the context and provider and posts a cleanup of records older than a week, so it should run
 * before any builder is made. Each method body, constructors and the enum aside, first asks
 * $surgeonFlag whether it supports the method's id and, if so, returns the dispatched result
 * instead of running its own code.
 */
package cn.selberix.ieu.member.stat;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;

import cn.selberix.ieu.member.base.Env;
import cn.selberix.ieu.member.base.tools.log.LogProxy;
import cn.selberix.ieu.member.base.util.DeviceUtil;
import cn.selberix.ieu.member.base.util.NetworkStateManager;
import cn.selberix.ieu.member.stat.repository.MemberStatRemoteRepository;
import cn.selberix.ieu.rnrp.stat.IAbLogReport;
import cn.selberix.ieu.rnrp.stat.IAbLogReportListener;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import if_.TaskExecutor;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import org.json.JSONObject;

/**
 * 业务log构造器 - 参数自动赋值，在线程池中异步上报，失败的log落库后随下次上报一起发送
 */
public class MemberLogBuilder {
    /**
     * Static hook read at the start of each method; when InstrumentAPI.support accepts the
     * method's id, the call goes to surgeon$dispatch and the rest of the method is skipped.
     */
    private static transient ISurgeon $surgeonFlag;

    public static final String TAG = "IEUBizLogBuilder";

    public static final String KEY_APP_KEY = "appKey";
    public static final String KEY_MODULE = "module";
    public static final String KEY_COLUMN = "column";

    public static final String KEY_COLUMN_NAME = "column_name";
    public static final String KEY_ELEMENT_NAME = "column_element_name";
    public static final String KEY_COLUMN_POSITION = "column_position";


    public static final String KEY_AC_CODE = "code";
    public static final String KEY_AC_MESSAGE = "msg";

    public static final String KEY_RESULT = "result";

    public static final String KEY_SCENE_ID = "sceneId";

    public static final String KEY_TRACE_ID = "traceId";

    public static final String KEY_FROM = "from";

    public static final String KEY_SUCCESS = "success";

    public static final String KEY_COST_TIME = "duration";

    public static final String KEY_PAGE = "page";

    public static final String KEY_1 = "a1";
    public static final String KEY_2 = "a2";
    public static final String KEY_3 = "a3";
    public static final String KEY_4 = "a4";
    public static final String KEY_5 = "a5";
    public static final String KEY_6 = "a6";
    public static final String KEY_7 = "a7";
    public static final String KEY_8 = "a8";
    public static final String KEY_9 = "a9";

    private static final String KEY_SESSION_ID = "sessionId";
    private static final String KEY_BIZ_ID = "bizId";

    private static final String KEY_USER_ID = "uid";

    private static final String KEY_AC_SESSION_ID = "ac_session_id";

    static final String KEY_AC_ACTION = "action";

    private static final String KEY_AC_TIME = "ct";

    private static final String KEY_AC_COLUMN = "ac_column";

    private static final String KEY_AC_ELEMENT = "ac_element";
    private static final String KEY_AC_FROM = "ac_from";

    /**
     * Each duration in milliseconds is built from the one above: 1,000 per second, 60,000 per
     * minute, 3,600,000 per hour, 86,400,000 per day and 604,800,000 per week, which still fits in
     * an int.
     */
    public static final int    TIME_SECOND_MILLIS = 1000;
    public static final int    TIME_MINUTE_MILLIS = 60 * TIME_SECOND_MILLIS;
    public static final int    TIME_HOUR_MILLIS   = 60 * TIME_MINUTE_MILLIS;
    public static final int    TIME_DAY_MILLIS    = 24 * TIME_HOUR_MILLIS;
    public static final int    TIME_WEEK_MILLIS   = 7 * TIME_DAY_MILLIS;
    /**
     * The record being built; it is null for builders created through init, which only set up
     * shared state.
     */
    private final       BizLogItem        mLogItem;
    /**
     * Static monitor guarding creation of the shared store, reporter and client info; the
     * synchronized instance methods lock only their own builder, so this lock is what stops two
     * builders from creating them twice.
     */
    private static final Object  lock = new Object();
    // 线程池
    private static final Executor mCallExecutor = TaskExecutor.e();

    /**
     * Device and app fields, built once by getClientInfo and then merged into every record.
     */
    private static Map<String, String>                        sClientInfo;
    /**
     * Volatile so that a thread reading true also sees the filled map, letting getClientInfo skip
     * the lock after the first build.
     */
    private static volatile boolean                           sClientInfoReady;
    /**
     * Set by init; when it is null, beforeCommit leaves the session and user keys out.
     */
    private static StatLoginInfoProvider                      statLoginInfoProvider;
    /**
     * Age limit for stored records, one week; triggerRemoveExpires passes now minus this value to
     * the store as the cutoff.
     */
    private        long                                       mLogExpiredTimeMillis = TIME_WEEK_MILLIS;
    /**
     * Optional; only put(Bundle) uses it, to rename each Bundle key before storing it.
     */
    private final  BizLogBundleKeyFilter                      mBundleKeyFilter;

    // 上下文
    private static Context mContext;
    /**
     * Shared store for records that failed to send; stays null if its constructor throws, and then
     * uploads send only the current record.
     */
    private static DefaultAcLogDao       mAcLogPersist;
    private static IAbLogReport          mAcLogReport;

    /**
     * Same as the three-argument constructor with no key filter.
     */
    private MemberLogBuilder(String action, String spaceCode) {
        this(null, action, spaceCode);
    }

    /**
     * Adds an id made of a random UUID, the action and the ct time joined by underscores, so a
     * UUID, action "open" and ct 1700000000000 give "<uuid>_open_1700000000000". ct is set by
     * uploadNow, which runs before the task that calls this.
     */
    private MemberLogBuilder addUniqueLogId() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "549687757")) {
            return (MemberLogBuilder) surgeon.surgeon$dispatch("549687757", new Object[]{this});
        }
        String id = UUID.randomUUID().toString();
        String value = mLogItem.getValue("action");
        String ct = mLogItem.getValue("ct");
        id = id + "_" + value + "_" + ct;
        mLogItem.add("unique_log_id", id);
        return this;
    }

    /**
     * 公共字段赋值
     */
    private void beforeCommit() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1233220902")) {
            surgeon.surgeon$dispatch("-1233220902", new Object[]{this});
            return;
        }
        // The process-wide id from Lazy, identical for every record until the process restarts.
        put(KEY_AC_SESSION_ID, Lazy.INSTANCE.SESSION_ID);
        // put drops empty strings, so with no provider the sid and uid keys are left out rather
        // than sent blank.
        String sessionId = (statLoginInfoProvider != null) ? statLoginInfoProvider.getIeuMemberSid() : "";
        put(KEY_SESSION_ID, sessionId);
        String userId = (statLoginInfoProvider != null) ? statLoginInfoProvider.getIeuMemberUid() : "";
        put(KEY_USER_ID, userId);
        put(KEY_BIZ_ID, Env.getInstance().bizId);
        // 如果没有传sceneId，默认传APP
        String sceneId = mLogItem.getValue(KEY_SCENE_ID);
        if (TextUtils.isEmpty(sceneId)) {
            put(KEY_SCENE_ID, "APP");
        }
        // These fields go through add directly, so put's null and empty checks do not apply to
        // them.
        mLogItem.add("utdid", Env.getInstance().utdId);
        mLogItem.add("deviceId", Env.getInstance().deviceId);
        mLogItem.add("umid", Env.getInstance().umid);
        mLogItem.add("ttid", Env.getInstance().ttid);
        mLogItem.add("module", "member-sdk");
        mLogItem.add("appKey", Env.getInstance().mTopAppKey);
        // Merges the shared client fields into this record.
        mLogItem.add(getClientInfo());
        // Runs after action and ct are already in the record, since the id is built from both.
        addUniqueLogId();
    }

    /**
     * Returns the shared client field map, building it on first use; later calls return the same
     * map.
     */
    private static Map getClientInfo() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1605087136")) {
            return (Map) surgeon.surgeon$dispatch("1605087136", new Object[0]);
        }
        // Double-checked pattern: once the flag is true no lock is taken; otherwise the map is
        // built inside the lock only if no thread has built it yet.
        if (!sClientInfoReady) {
            synchronized (lock) {
                if (sClientInfo == null) {
                    sClientInfo = new ConcurrentHashMap<String, String>();
                    sClientInfo.put("os", "android");
                    sClientInfo.put("version", "1.1.0");
                    if (!TextUtils.isEmpty(DeviceUtil.getAndroidId())) {
                        sClientInfo.put("os_id", DeviceUtil.getAndroidId());
                    }
                    sClientInfo.put("brand", Build.BRAND);
                    sClientInfo.put("model", Build.MODEL);
                    sClientInfo.put("rom", Build.DISPLAY);
                    sClientInfo.put("sdkVer", "1.1.0");
                    sClientInfo.put("os_ver", Build.VERSION.RELEASE);

                    try {
                        sClientInfo.put("version_code", String.valueOf(1041));
                        sClientInfo.put("api_level", String.valueOf(Build.VERSION.SDK_INT));
                        Context context = mContext;
                        // If neither mContext nor the app context is set, the map returns with
                        // device fields only, before the ready flag is set; as sClientInfo is then
                        // non-null, the next call does not rebuild it and only marks it ready, so
                        // resolution and package fields stay absent.
                        if (null == context) {
                            context = Env.getInstance().app;
                            if (context == null) {
                                return sClientInfo;
                            }
                        }
                        Display display = DeviceUtil.getDisplay(context);
                        // "0x0" is kept when no display is found; otherwise it is width x height,
                        // such as "1080x2340".
                        String resolution = "0x0";
                        if (null != display) {
                            resolution = display.getWidth() + "x" + display.getHeight();
                        }
                        sClientInfo.put("resolution", resolution);
                        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                        if (packageInfo != null) {
                            String appVersionName = packageInfo.versionName;
                            String appVerCode = Integer.toString(packageInfo.versionCode);
                            sClientInfo.put("appVer", appVersionName);
                            sClientInfo.put("appCode", appVerCode);
                        }
                        // 增加包名
                        sClientInfo.put("pkgName", context.getPackageName());
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
                sClientInfoReady = true;
            }
        }
        return sClientInfo;
    }

    /**
     * Same as init with no login provider, so records will carry no sid or uid.
     */
    public static MemberLogBuilder init(final Context context) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "923075016")) {
            return (MemberLogBuilder) surgeon.surgeon$dispatch("923075016", new Object[]{context});
        }
        return init(context, null);
    }

    /**
     * 初始化DAO
     */
    private synchronized void initDAOIfNecessary() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1040446208")) {
            surgeon.surgeon$dispatch("-1040446208", new Object[]{this});
            return;
        }
        // The static lock, not the instance monitor, is what keeps the shared store single across
        // builders.
        synchronized (lock) {
            if (mAcLogPersist == null) {
                try {
                    // Uses whatever mContext holds at this moment; because the store is made only
                    // once, a builder created before init would build it with a null context.
                    mAcLogPersist = new DefaultAcLogDao(mContext);
                } catch (Throwable e) {
                    // 吞掉异常
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 初始化Uploader
     */
    private synchronized void initUploaderIfNecessary() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-53209306")) {
            surgeon.surgeon$dispatch("-53209306", new Object[]{this});
            return;
        }
        synchronized (lock) {
            // Created once and shared by all builders; uploadInner relies on it being set before
            // it calls upload.
            if (mAcLogReport == null) {
                mAcLogReport = new MLogReporter();
            }
        }
    }

    /**
     * Record in the "stat" space whose Bundle keys pass through the given filter.
     */
    public static MemberLogBuilder make(BizLogBundleKeyFilter bizLogBundleKeyFilter, String action) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-612886422")) {
            return (MemberLogBuilder) surgeon.surgeon$dispatch("-612886422", new Object[]{bizLogBundleKeyFilter, action});
        }
        return new MemberLogBuilder(bizLogBundleKeyFilter, action, "stat");
    }

    /**
     * Deletes stored records older than mLogExpiredTimeMillis; with now at 1,700,000,000,000 the
     * cutoff passed to remove is 1,699,395,200,000, and the count remove returns is logged. Does
     * nothing if no store exists.
     */
    private void triggerRemoveExpires() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-2022945032")) {
            surgeon.surgeon$dispatch("-2022945032", new Object[]{this});
            return;
        }
        LogProxy.d(TAG, "Mlog#remove log count start.");
        DefaultAcLogDao logPersist = mAcLogPersist;
        if (logPersist != null) {
            long now = System.currentTimeMillis();
            long expiredTime = now - mLogExpiredTimeMillis;
            LogProxy.d(TAG, "Mlog#remove log count : " + logPersist.remove(expiredTime));
        }
    }

    /**
     * Creates the store on the caller's thread if needed, then posts a task that drops records
     * without an action and otherwise calls uploadNow; errors in the task are logged, not thrown
     * to the caller.
     */
    public void commit() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-2049666087")) {
            surgeon.surgeon$dispatch("-2049666087", new Object[]{this});
            return;
        }
        initDAOIfNecessary();
        mCallExecutor.execute(new Runnable() {
            private static transient ISurgeon $surgeonFlag;

            public void run() {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "-1694985347")) {
                    surgeon.surgeon$dispatch("-1694985347", new Object[]{this});
                    return;
                }
                try {
                    String action = mLogItem.getValue("action");
                    if (!TextUtils.isEmpty(action)) {
                        // 上报
                        uploadNow();
                    } else {
                        LogProxy.w(TAG, "log action is null.");
                    }
                } catch (Exception ex) {
                    LogProxy.e(TAG, "commit error", ex);
                }
            }
        });
    }

    /**
     * Copies only CharSequence, Number and Boolean values, so nested Bundles, arrays and other
     * objects are skipped. If the filter returns null for a key, put(String, Object) drops the
     * pair.
     */
    public MemberLogBuilder put(Bundle bundleData) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-2113257721")) {
            return (MemberLogBuilder) surgeon.surgeon$dispatch("-2113257721", new Object[]{this, bundleData});
        }
        if (null != bundleData && bundleData.size() > 0) {
            for (String key : bundleData.keySet()) {
                Object value = bundleData.get(key);
                if (value instanceof CharSequence || value instanceof Number || value instanceof Boolean) {

                    String finalKey = key;
                    if (mBundleKeyFilter != null) {
                        finalKey = mBundleKeyFilter.filterBundleKey(key);
                    }
                    put(finalKey, value);
                }
            }
        }
        return this;
    }

    /**
     * Reads the array as key, value pairs; a trailing odd element is ignored and a null key skips
     * its pair, so {"a", "1", null, "2", "b"} stores only a=1.
     */
    public MemberLogBuilder putKVArray(String... kvArray) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-187768190")) {
            return (MemberLogBuilder) surgeon.surgeon$dispatch("-187768190", new Object[]{this, kvArray});
        }
        if (null != kvArray) {
            for (int i = 0; i + 1 < kvArray.length; i += 2) {
                if (null != kvArray[i]) {
                    put(kvArray[i], kvArray[i + 1]);
                }
            }
        }
        return this;
    }

    /**
     * 上报
     */
    public void uploadInner() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "700983909")) {
            surgeon.surgeon$dispatch("700983909", new Object[]{this});
            return;
        }
        // Both are created here too, so a builder that never ran them in its constructor can still
        // upload.
        initDAOIfNecessary();
        initUploaderIfNecessary();
        // One timestamp serves as the fetch bound and as the stored time if this send fails.
        final long uploadTimeStamp = System.currentTimeMillis();
        // Without a store an empty map stands in, so only the current record is sent.
        Map<Integer, String> tempDatas = mAcLogPersist == null ? new HashMap<Integer, String>() : mAcLogPersist.fetch(uploadTimeStamp, 0, 200);
        if (null != this.mLogItem && null != tempDatas) {
            // Keyed Integer.MAX_VALUE so the current record rides in the same map as the stored
            // ones; on success that key goes to remove along with the fetched keys.
            tempDatas.put(Integer.MAX_VALUE, mLogItem.buildUploadContent());
            LogProxy.d(TAG, "Mlog#upload log count : " + tempDatas.size());
            final Map<Integer, String> datas = tempDatas;
            mAcLogReport.upload(tempDatas.values(), new IAbLogReportListener() {
                private static transient ISurgeon $surgeonFlag;

                public void onUploadFailed(Exception exception) {
                    ISurgeon surgeon = $surgeonFlag;
                    if (InstrumentAPI.support(surgeon, "-1393977149")) {
                        surgeon.surgeon$dispatch("-1393977149", new Object[]{this, exception});
                        return;
                    }
                    if (exception != null) {
                        LogProxy.w(TAG, "uploadErr:" + exception.getMessage());
                        exception.printStackTrace();
                    }
                    // On failure only the current item is written to the store, if there is one,
                    // stamped with uploadTimeStamp. The fetched rows were never removed, so they
                    // stay as they were.
                    DefaultAcLogDao logPersist = mAcLogPersist;
                    if (logPersist != null) {
                        logPersist.add(uploadTimeStamp, 0, mLogItem.buildUploadContent());
                    }
                }

                public void onUploadSuccess() {
                    ISurgeon surgeon = $surgeonFlag;
                    if (InstrumentAPI.support(surgeon, "898638439")) {
                        surgeon.surgeon$dispatch("898638439", new Object[]{this});
                        return;
                    }
                    LogProxy.w(TAG, "upload success");
                    DefaultAcLogDao logPersist = mAcLogPersist;
                    if (logPersist != null) {
                        // Removes every fetched row so they are not sent again with the next
                        // record.
                        logPersist.remove(datas.keySet());
                    }
                }
            });
        }
    }

    /**
     * 即时 上报
     */
    public void uploadNow() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "131598181")) {
            surgeon.surgeon$dispatch("131598181", new Object[]{this});
            return;
        }
        // ct and network are set on the calling thread, when uploadNow is called, not when the
        // posted task runs.
        mLogItem.add("ct", String.valueOf(System.currentTimeMillis()));
        mLogItem.add("network", NetworkStateManager.getNetworkState(mContext).getName());
        // Calling uploadNow directly skips commit's check for an empty action.
        mCallExecutor.execute(new Runnable() {
            private static transient ISurgeon $surgeonFlag;

            public void run() {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "792527486")) {
                    surgeon.surgeon$dispatch("792527486", new Object[]{this});
                    return;
                }
                try {
                    // Common fields are filled inside the task, just before sending, so any puts
                    // made before the task runs are included as well.
                    MemberLogBuilder.this.beforeCommit();
                    uploadInner();
                }catch (Exception ex){
                    LogProxy.e(TAG, "uploadNow error", ex);
                }
            }
        });
    }

    /**
     * Maps a Bundle key to the key actually stored; a null result drops that pair.
     */
    public interface BizLogBundleKeyFilter {
        String filterBundleKey(String key);
    }

    private MemberLogBuilder(Context context) {
        this(context, null);
    }

    /**
     * Overwrites the shared context and login provider for all builders, then prepares the store
     * and reporter; call it once, early, before make.
     */
    public static MemberLogBuilder init(Context context, StatLoginInfoProvider statLoginInfoProvider) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1521449145")) {
            return (MemberLogBuilder) surgeon.surgeon$dispatch("-1521449145", new Object[]{context, statLoginInfoProvider});
        }
        return new MemberLogBuilder(context, statLoginInfoProvider);
    }

    private MemberLogBuilder(Context context, StatLoginInfoProvider statLoginInfoProvider) {
        new MemberStatRemoteRepository(Env.getInstance());
        MemberLogBuilder.mContext = context;
        MemberLogBuilder.statLoginInfoProvider = statLoginInfoProvider;
        // Set-up builder only: it holds no record and no filter.
        mLogItem = null;
        mBundleKeyFilter = null;
        initDAOIfNecessary();
        initUploaderIfNecessary();
        // Expiry cleanup is posted rather than run inline; its exceptions are logged.
        mCallExecutor.execute(new Runnable() {
            private static transient ISurgeon $surgeonFlag;

            public void run() {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "112469116")) {
                    surgeon.surgeon$dispatch("112469116", new Object[]{this});
                    return;
                }
                try {
                    MemberLogBuilder.this.triggerRemoveExpires();
                } catch (Exception ex) {
                    LogProxy.e(TAG, "triggerRemoveExpires error", ex);
                }
            }
        });
    }

    /**
     * Stores each key's opt value through put(String, Object); nested objects and arrays are
     * stored as their JSON text.
     */
    public MemberLogBuilder put(JSONObject jsonParams) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1814189981")) {
            return (MemberLogBuilder) surgeon.surgeon$dispatch("1814189981", new Object[]{this, jsonParams});
        }
        Iterator<String> keys = jsonParams.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object val = jsonParams.opt(key);
            put(key, val);
        }
        return this;
    }

    /**
     * Raw keys are turned into strings with toString and null keys are skipped; values follow
     * put(String, Object)'s rules.
     */
    public MemberLogBuilder put(Map extras) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-970153610")) {
            return (MemberLogBuilder) surgeon.surgeon$dispatch("-970153610", new Object[]{this, extras});
        }
        if (null != extras && extras.size() > 0) {
            Set<Object> objSet = extras.keySet();
            for (Object rawKey : objSet) {
                if (null != rawKey) {
                    String key = rawKey.toString();
                    put(key, extras.get(rawKey));
                }
            }
        }
        return this;
    }

    /**
     * Starts a record with the action plus the defaults result "Y" and duration "0", which
     * success, failure or later puts can replace.
     */
    private MemberLogBuilder(BizLogBundleKeyFilter bizLogBundleKeyFilter, String action, String spaceCode) {
        mBundleKeyFilter = bizLogBundleKeyFilter;
        this.mLogItem = new BizLogItem(action);
        initDAOIfNecessary();
        initUploaderIfNecessary();
        put("action", action);
        put(KEY_RESULT, "Y");
        put(KEY_COST_TIME, "0");
    }

    /**
     * A null key, a null value or a value whose text is empty is ignored; every other value is
     * stored as its toString text, so Boolean true becomes "true" and 12.5 becomes "12.5".
     */
    public MemberLogBuilder put(String key, Object value) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "824697727")) {
            return (MemberLogBuilder) surgeon.surgeon$dispatch("824697727", new Object[]{this, key, value});
        }
        if (null != key && null != value) {
            String valueString = value.toString();
            if (!TextUtils.isEmpty(valueString)) {
                this.mLogItem.add(key, valueString);
            }
        }
        return this;
    }

    /**
     * Record in the "stat" space with no key filter.
     */
    public static MemberLogBuilder make(String action) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1783956516")) {
            return (MemberLogBuilder) surgeon.surgeon$dispatch("1783956516", new Object[]{action});
        }
        return new MemberLogBuilder(action, "stat");
    }

    /**
     * Holder for the process session id; the enum is initialised, and the UUID made, on first
     * access to INSTANCE.
     */
    private enum Lazy {
        INSTANCE;
        private final String SESSION_ID;

        private Lazy() {
            this.SESSION_ID = UUID.randomUUID().toString();
        }

    }

    /**
     * New builder with the same filter and a record from BizLogItem.clone, built through the
     * constructor that adds no defaults.
     */
    public MemberLogBuilder clone() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-323173645")) {
            return (MemberLogBuilder) surgeon.surgeon$dispatch("-323173645", new Object[]{this});
        }
        return new MemberLogBuilder(mBundleKeyFilter, mLogItem.clone());
    }

    /**
     * Keeps the given record as it is, with no action, result or duration defaults added.
     */
    private MemberLogBuilder(BizLogBundleKeyFilter bizLogBundleKeyFilter, BizLogItem logItem) {
        mBundleKeyFilter = bizLogBundleKeyFilter;
        mLogItem = logItem;
        initDAOIfNecessary();
        initUploaderIfNecessary();
    }

    /**
     * Same as make(action) but with the "tech" space code.
     */
    public static MemberLogBuilder makeTech(String action) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "358437850")) {
            return (MemberLogBuilder) surgeon.surgeon$dispatch("358437850", new Object[]{action});
        }
        return new MemberLogBuilder(action, "tech");
    }

    /**
     * Marks the record as failed with result "N".
     */
    public MemberLogBuilder failure() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-58722720")) {
            return (MemberLogBuilder) surgeon.surgeon$dispatch("-58722720", new Object[]{this});
        }
        put(KEY_RESULT, "N");
        return this;
    }

    /**
     * Returns the record's data map as BizLogItem provides it.
     */
    public HashMap<String, String> getDataMap() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2134272183")) {
            return (HashMap) surgeon.surgeon$dispatch("2134272183", new Object[]{this});
        }
        return mLogItem.getDataMap();
    }

    /**
     * Sets result back to "Y", the default from the constructor.
     */
    public MemberLogBuilder success() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-428945703")) {
            return (MemberLogBuilder) surgeon.surgeon$dispatch("-428945703", new Object[]{this});
        }
        put(KEY_RESULT, "Y");
        return this;
    }
}
