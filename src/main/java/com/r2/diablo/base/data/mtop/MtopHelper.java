/*
 * Sets up named Mtop instances and hands out one Retrofit per instance id, built on demand and
 * cached. initMtop stores the context, ttid, keys, version, utdid and environment; each instance
 * then picks these up when setupMtopInstance first configures it, whether during init or later
 * from getMtop. Each Retrofit's stat listener does two things when a call reports. It feeds
 * DiablobaseMonitor and, when enabled, NetworkStatistics directly. It also posts StatHelper
 * reporting onto a single background handler thread. Instance setup reads mContext and the other
 * settings, so initMtop is expected to run before the getters and create methods.
 */
package com.r2.diablo.base.data.mtop;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.r2.diablo.arch.component.mtopretrofit.retrofit2.Retrofit;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.stat.MtopRetrofitStatListener;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.mtop.MtopConfig2;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.mtop.calladapter.livedata.LiveDataCallAdapterFactory;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.mtop.converter.datagson.MtopDataGsonConverterFactory;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.mtop.converter.string.MtopDataStringConverterFactory;
import com.r2.diablo.base.data.DiablobaseData;
import com.r2.diablo.base.data.StatHelper;
import com.r2.diablo.base.monitor.DiablobaseMonitor;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import AppLog.Logger3;

import mtopcache.CacheImpl;

import mtopsdk.config.MtopConfigOrangeListenerImpl;
import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopSetting;

import net.milevio.NetworkStatistics;
import net.milevio.StatsRecord;

/**
 * Single shared instance; all state below is process-wide.
 */
public enum  MtopHelper {
    INSTANCE;

    /**
     * Used when initMtop receives an empty instance id.
     */
    private static String MTOP_INSTANCE = "diablobase_mtop_instance_id";
    /**
     * Ids already configured by setupMtopInstance. The getters check this list, so each id is set
     * up once until initMtop clears it.
     */
    private List<String> mInstanceIds = new ArrayList<>();

    /**
     * These fields are copied in by initMtop and read by every later setupMtopInstance call.
     */
    private int mAppKeyOnlineIndex;
    private int mAppKeyDailyIndex;
    private String mAppVersion;
    private String mInstanceId;
    private String mTtid;
    private String mUtdid;
    private Context mContext;

    /**
     * 按 mtop 实例 id 缓存的 Retrofit
     */
    private final HashMap<String, Retrofit> mRetrofitHashMap = new HashMap<>();

    /**
     * 环境类型
     */
    private int mEnvType;

    /**
     * Receives every reported stat on the handler thread; it may be null.
     */
    private StatHelper mStatHelper;

    private HashMap<String, String> mtopClientExt;

    /**
     * Stays null until initStatHandler succeeds; while it is null, no StatHelper reporting
     * happens.
     */
    public WaitingHandler handler;
    /**
     * Static, so the handler thread is started at most once per process, even across repeated
     * initMtop calls.
     */
    private static volatile boolean isHandlerInit = false;
    private HandlerThread handlerThread = null;

    /**
     * Runs each Runnable carried in msg.obj on the handler's looper thread. Failures are logged,
     * so one bad task does not stop later ones.
     */
    public class WaitingHandler extends Handler {

        public WaitingHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.obj != null) {
                    if (msg.obj instanceof Runnable) {
                        try {
                            ((Runnable) msg.obj).run();
                        } catch (Throwable e) {
                            Logger3.error(e);
                        }
                    }
                }
            } catch (Throwable throwable) {
                Logger3.error(throwable);
            }
            super.handleMessage(msg);
        }

        /**
         * Null tasks are dropped. Any error while sending is swallowed, so the caller never sees a
         * failure.
         */
        public void postWatingTask(Runnable task) {
            if (task == null) {
                return;
            }
            try {
                Message msg = Message.obtain();
                msg.what = 1;
                msg.obj = task;
                sendMessage(msg);
            } catch (Throwable e) {
                // ignore.
            }
        }
    }

    public Retrofit getMtopRetrofit() {
        // Uses the default instance id chosen by initMtop.
        return createMtopRetrofit(mInstanceId);
    }


    private Retrofit createMtopRetrofit(String instanceId) {
        // Returns the cached Retrofit when present; otherwise it builds one, bound to the Mtop
        // instance for this id, and stores it.
        if (mRetrofitHashMap.containsKey(instanceId)) {
            return mRetrofitHashMap.get(instanceId);
        }
        Retrofit retrofit = new Retrofit.Builder()
            .mtop(getMtop(instanceId))
            .addConverterFactory(MtopDataStringConverterFactory.create())
            .addConverterFactory(MtopDataGsonConverterFactory.create())
            .addCallAdapterFactory(LiveDataCallAdapterFactory.create())
            .statListener(new MtopRetrofitStatListener() {
                @Override
                public void onStat(final Map<String, String> map) {

                    // Monitor reporting happens inline on the thread delivering the stat. Only the
                    // StatHelper reporting below is moved to the handler thread.
                    convertToNetworkUT(map);
                    if (NetworkStatistics.reportEnabled && null != map) {
                        convertToNetworkStatistics(map);
                    }

                    final String mtopApi = map.get("api");
                    // Stats without an api name skip StatHelper reporting entirely.
                    if (!TextUtils.isEmpty(mtopApi)) {
                        if (handler != null) {
                            // Posted so that statEv calls run on the background thread rather than
                            // the request's thread.
                            handler.postWatingTask(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (mStatHelper != null) {
                                            mStatHelper.statEv("diablo_mtop", "retrofit_call", map);
                                        }
                                        // Extended helpers match by substring. A key "mtop.game"
                                        // receives stats for an api such as
                                        // "mtop.game.detail.get". Entries whose weak reference has
                                        // been cleared are skipped.
                                        for (Map.Entry<String, WeakReference<StatHelper>> stat : DiablobaseData.getInstance().getExtendStat().entrySet()) {
                                            if (mtopApi.contains(stat.getKey()) && stat.getValue().get() != null) {
                                                stat.getValue().get().statEv("diablo_mtop", "retrofit_call", map);
                                            }
                                        }
                                    } catch (Exception e) {
                                        Logger3.error(e);
                                    }
                                }
                            });
                            Logger3.info("DiabloMonitor ===> MTOP Stat:" + map.toString());
                        }
                    }
                }
            })
            .build();
        mRetrofitHashMap.put(instanceId, retrofit);
        return retrofit;
    }

    /**
     * 转换到网络监控模块
     */

    private void convertToNetworkStatistics(Map<String, String> data) {
        if (data.containsKey("step") && (data.get("step").equals("mtop_response"))) {
            final StatsRecord record = new StatsRecord();
            record.api = data.get("api");
            record.step = data.get("step");
            record.channelType = 1;
            record.netType = NetworkStatistics.getNetworkType();
            record.ip = NetworkStatistics.getIp();
            record.success = true;
            if (data.containsKey("dur")) {
                // The duration is parsed from the "dur" entry as a long; if the entry is absent,
                // t3Cost is not set here.
                record.t3Cost = Long.parseLong(data.get("dur"));
            }
            NetworkStatistics.addRecord(record);

            // Reports here only when "dur" is absent. convertToNetworkUT already sends success and
            // timing for responses that carry a duration, so this avoids reporting them twice.
            if (DiablobaseMonitor.getInstance().getPerformanceMonitor() != null && !data.containsKey("dur")) {
                DiablobaseMonitor.getInstance().getPerformanceMonitor().didComponentApiSuccess(data.get("api"));
                DiablobaseMonitor.getInstance().getPerformanceMonitor().didComponentApiAtTime(data.get("api"), true, "0", record.t3Cost);
            }
        } else if (data.containsKey("step") && (data.get("step").equals("mtop_response_err"))) {
            final StatsRecord record = new StatsRecord();
            record.api = data.get("api");
            record.step = data.get("step");
            record.channelType = 1;
            record.netType = NetworkStatistics.getNetworkType();
            record.ip = NetworkStatistics.getIp();
            record.success = false;
            if (data.containsKey("dur")) {
                record.t3Cost = Long.parseLong(data.get("dur"));
            }

            // The message is copied only when an error code is present.
            if (data.containsKey("error_code")) {
                record.errorCode = data.get("error_code");
                record.errorMsg = data.get("error_msg");
            }
            record.clientCode = 2;
            NetworkStatistics.addRecord(record);
        }
    }

    /**
     * 将 mtop 统计上报到 DiablobaseMonitor
     *
     * @param map Stat
     */

    private void convertToNetworkUT(Map<String, String> map) {
        if (map.containsKey("step") && (map.get("step").equals("mtop_response"))) {
            if (DiablobaseMonitor.getInstance().getPerformanceMonitor() != null && map.containsKey("dur")) {
                try {
                    long dur = Long.parseLong(map.get("dur"));
                    DiablobaseMonitor.getInstance().getPerformanceMonitor().didComponentApiSuccess(map.get("api"));
                    DiablobaseMonitor.getInstance().getPerformanceMonitor().didComponentApiAtTime(map.get("api"), true, "0", dur);
                } catch (Exception e) {
                    Logger3.error(e);
                }
            }
        } else if (map.containsKey("step") && (map.get("step").equals("mtop_response_err"))) {
            if (DiablobaseMonitor.getInstance().getErrorMonitor() != null && map.containsKey("error_code")) {
                DiablobaseMonitor.getInstance().getErrorMonitor().didOccurComponentApiError(map.get("api"), map.get("error_code"), map.get("error_msg"));
            }

            if (DiablobaseMonitor.getInstance().getPerformanceMonitor() != null && map.containsKey("dur") && map.containsKey("error_code")) {
                try {
                    long dur = Long.parseLong(map.get("dur"));
                    DiablobaseMonitor.getInstance().getPerformanceMonitor().didComponentApiAtTime(map.get("api"), false, map.get("error_code"), dur);
                } catch (Exception e) {
                    Logger3.error(e);
                }
            }
        }
    }

    public <T> T create(Class<T> service) {
        // Uses the default instance's Retrofit and builds it on first use.
        return getMtopRetrofit().create(service);
    }

    /**
     * <p>
     * 初始化
     * </p>
     *
     * @param instanceId 自定义的实例 id，为空时使用默认实例
     * @param appVersion app版本
     * @param utdid      utdid
     * @param ttid       ttid
     * @param envType    环境类型 0 ： 线上，1 ：预发，2 ： 测试
     * @param keyIndex1  appkey 的index
     * @param keyIndex2  appkey 的index，测试用的
     * @param hosts      mtop域名，前三个依次传给 MtopSetting.setMtopDomain
     */
    public void initMtop(Application application, String instanceId, String appVersion,
                         String utdid, String ttid, int envType, int keyIndex1, int keyIndex2,
                         String[] hosts,
                         HashMap<String, String> mtopExt,
                         StatHelper statHelper) {

        // Cleared so that every instance is configured again with the settings below the next time
        // it is requested.
        mInstanceIds.clear();

        mContext = application;
        mTtid = ttid;
        mEnvType = envType;
        mtopClientExt = mtopExt;
        mStatHelper = statHelper;
        mAppKeyOnlineIndex = keyIndex1;
        mAppKeyDailyIndex = keyIndex2;
        mAppVersion = appVersion;
        mUtdid = utdid;
        // An empty or null id falls back to MTOP_INSTANCE.
        mInstanceId = TextUtils.isEmpty(instanceId) ? MTOP_INSTANCE : instanceId;

        MtopSetting.setMtopConfigListener(new MtopConfigOrangeListenerImpl());

        // hosts needs at least three entries. The domains are set only when all three are
        // non-empty; otherwise the instance keeps its existing domains.
        if (!TextUtils.isEmpty(hosts[0]) && !TextUtils.isEmpty(hosts[1])
            && !TextUtils.isEmpty(hosts[2]) && !TextUtils.isEmpty(mInstanceId)) {
            MtopSetting.setMtopDomain(mInstanceId, hosts[0], hosts[1], hosts[2]);
        }

        //先注册INNER实例
        setupMtopInstance("INNER");

        // Configured here so that the first requests do not pay for setup.
        setupMtopInstance(mInstanceId);

        // Started last; only the first successful call actually creates the thread.
        initStatHandler();
    }

    /**
     * Starts one named HandlerThread and waits up to three times 10 ms for its looper. If anything
     * before the flag is set throws, the outer catch logs it and isHandlerInit stays false, so the
     * next initMtop tries again.
     */
    private void initStatHandler(){
        try{
            if(!isHandlerInit){
                handlerThread = new HandlerThread("MTopHelper_StatHandler");
                try {
                    handlerThread.start();
                } catch (Throwable t) {
                    Logger3.error(t);
                }
                //等待Looper创建完成，最多重试3次
                Looper looper = null;
                int retry = 0;
                while (retry < 3) {
                    try {
                        looper = handlerThread.getLooper();
                        if (looper == null) {
                            try {
                                Thread.sleep(10);
                            } catch (Throwable e) {
                                Logger3.error(e);
                            }
                            // A null looper counts as one attempt; an exception ends the waiting
                            // at once.
                            retry++;
                            continue;
                        }
                        break;
                    } catch (Throwable t) {
                        Logger3.error(t);
                        break;
                    }
                }

                handler = new WaitingHandler(looper);

                isHandlerInit = true;
                Logger3.info("initStatHandler==> init完成");
            }
        }catch (Throwable e){
            Logger3.error(e);
        }

    }

    public void switchEnvMode(int envType) {
        // Only instances that already have a cached Retrofit are switched. mEnvType is left
        // unchanged, so instances set up afterwards still use the mode given to initMtop.
        EnvModeEnum envModeEnum = translateEnvNameToEnvMode(envType);
        for (Map.Entry<String, Retrofit> entry : mRetrofitHashMap.entrySet()) {
            Mtop mtop = Mtop.instance(entry.getKey(), mContext);
            mtop.switchEnvMode(envModeEnum);
        }
    }


    /**
     * 将环境类型转换为 EnvModeEnum：2 为测试，1 为预发，其他为线上
     */
    private EnvModeEnum translateEnvNameToEnvMode(int envType) {
        return 2 == envType ? EnvModeEnum.TEST //测试
            : 1 == envType ? EnvModeEnum.PREPARE //预发
            : EnvModeEnum.ONLINE;   //线上
    }

    public <T> T create(String instanceId, MtopConfig2 mtopConfig, Class<T> service) {
        // Same as the default-instance variant, but for the given id and with a per-call config.
        return getMtopRetrofit(instanceId).create(mtopConfig, service);
    }

    public Retrofit getMtopRetrofit(String instanceId) {
        // Builds and caches on first use for this id.
        return createMtopRetrofit(instanceId);
    }

    /**
     * Sets up the default instance on first use if initMtop did not.
     */
    public Mtop getDiabloMtop(){
        // 如果没有在初始化过程中注册指定mtopinstance就动态初始化。
        if (!mInstanceIds.contains(mInstanceId)) {
            setupMtopInstance(mInstanceId);
        }
        return Mtop.instance(mInstanceId, mContext);
    }

    /**
     * Same lazy setup as getDiabloMtop, for the fixed "INNER" instance.
     */
    public Mtop getInnerMtop(){
        // 如果没有在初始化过程中注册指定mtopinstance就动态初始化。
        if (!mInstanceIds.contains("INNER")) {
            setupMtopInstance("INNER");
        }
        return Mtop.instance("INNER", mContext);
    }

    public Mtop getMtop() {
        return getDiabloMtop();
    }

    /**
     * Any id is configured with the settings stored by initMtop before the instance is returned.
     */
    public Mtop getMtop(String instanceId) {
        // 如果没有在初始化过程中注册指定mtopinstance就动态初始化。
        if (!mInstanceIds.contains(instanceId)) {
            setupMtopInstance(instanceId);
        }
        return Mtop.instance(instanceId, mContext);
    }

    /**
     * 动态初始化构建mtopintance。
     *
     * @param instanceId mtop实例索引
     */
    private void setupMtopInstance(String instanceId) {
        // Uses the ttid overload only when a ttid was given. Version, key indexes, cache and
        // config listener are then applied per instance id.
        Mtop mtop;
        if (TextUtils.isEmpty(mTtid)) {
            mtop = Mtop.instance(instanceId, mContext);
        } else {
            mtop = Mtop.instance(instanceId, mContext, mTtid);
        }
        MtopSetting.setAppVersion(instanceId, mAppVersion);
        MtopSetting.setAppKeyIndex(instanceId, mAppKeyOnlineIndex, mAppKeyDailyIndex);
        MtopSetting.setCacheImpl(instanceId, new CacheImpl());
        MtopSetting.setMtopConfigListener(new MtopConfigOrangeListenerImpl());

        mtop.registerUtdid(mUtdid);
        // The mode comes from the env type stored by initMtop: 2 is TEST, 1 is PREPARE, and
        // anything else is ONLINE.
        mtop.switchEnvMode(translateEnvNameToEnvMode(mEnvType));
        //记录已初始化过的mtop instance.
        mInstanceIds.add(instanceId);
    }

    public HashMap<String, String> getMtopClientExt() {
        // Returns the map passed to initMtop as stored; it is not copied.
        return mtopClientExt;
    }

    public <T> T create(MtopConfig2 mtopConfig, final Class<T> jClass) {
        // Builds the service on the default instance, using the given per-call config.
        return getMtopRetrofit().create(mtopConfig, jClass);
    }

    public <T> T create(String instanceId, Class<T> service) {
        return getMtopRetrofit(instanceId).create(service);
    }


}
