/*
 * Network-layer facade that the app looks up from the DiablobaseApp component registry rather than
 * constructing directly. initialize reads the settings' string parameters and the app options,
 * wraps the settings' DNS resolver and stat helper in adapters, and hands everything to the
 * MasoXHelper singleton and, when both the build flag and the setting allow it, to the MtopHelper
 * singleton. isInit becomes true only when that whole sequence finishes without an exception; a
 * failure is logged and reported to the monitor instead of being thrown. Most other methods
 * delegate straight to the two helper singletons, but resolveSingleIp, resolveSingleIpFromCache
 * and switchMasoxEnvMode read the settings stored by initialize, so initialize must run first.
 */
package com.r2.diablo.base.data;

import android.text.TextUtils;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import com.r2.diablo.arch.component.maso.core.base.wrapper.IMagaStatHelper;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.Retrofit;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.mtop.MtopConfig2;
import com.r2.diablo.arch.component.networkbase.core.DnsPolicy;
import com.r2.diablo.arch.component.networkbase.core.IDnsQuery;
import com.r2.diablo.base.DiablobaseApp;
import com.r2.diablo.base.data.masox.MasoXHelper;
import com.r2.diablo.base.data.mtop.MtopHelper;
import com.r2.diablo.base.monitor.DiablobaseMonitor;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import logging.AppLog;

import mtopsdk.mtop.intf.Mtop;

/**
 * 数据 网络层的组件门面
 */
public class DiablobaseData {
    /**
     * Set at the start of initialize and never cleared. resolveSingleIp and
     * resolveSingleIpFromCache dereference it without a null check, so calling them before
     * initialize throws a NullPointerException; switchMasoxEnvMode checks it and returns instead.
     */
    private DiablobaseDataSettings mDiablobaseSetting;

    /**
     * Lint-level constraint limiting annotated ints to 1, 2 or 3, as on switchAppEnv's parameter;
     * switchEnvMode takes a plain int and gets no such check.
     */
    @Target({ElementType.TYPE, ElementType.PARAMETER, ElementType.LOCAL_VARIABLE, ElementType.FIELD,
            ElementType.METHOD})
    @Retention(RetentionPolicy.RUNTIME)
    @IntDef(value = {AppEnv.ONLINE, AppEnv.PRE, AppEnv.DAILY})
    public static @interface AppEnv {
        int ONLINE = 1;
        int PRE = 2;
        int DAILY = 3;
    }

    /**
     * 是否初始化完成
     */
    private boolean isInit = false;
    /**
     * Extension stat helpers keyed by name and held through weak references, so a helper with no
     * other strong reference can be collected and its entry's get() then returns null; readers of
     * getExtendStat must handle that.
     */
    private HashMap<String, WeakReference<StatHelper>> mStatDispatcher = new HashMap<>();

    /**
     * Returns null for a null or empty list, so callers such as resolveSingleIp yield null, not
     * the host, when the resolver finds nothing.
     */
    private <T> T first(List<T> list) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        return list.get(0);
    }


    @NonNull
    public static DiablobaseData getInstance() {
        // The registry returns null when the component was never registered; requireNonNull turns
        // that into a NullPointerException with the given message instead of returning null.
        DiablobaseData tracker = DiablobaseApp.getInstance().get(DiablobaseData.class);
        Objects.requireNonNull(tracker, "DiablobaseData component is not present.");
        return tracker;
    }

    /**
     * Boolean.parseBoolean does not throw, so the catch is not reached in practice; a present key
     * gives true only for "true" in any letter case, and any other text such as "yes" gives false,
     * not defaultValue.
     */
    private boolean getSettingBooleanValue(DiablobaseDataSettings settings, String key, boolean defaultValue) {
        if (settings.parameters.containsKey(key)) {
            String inter = settings.parameters.get(key);
            try {
                return Boolean.parseBoolean(inter);
            } catch (Exception e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    /**
     * parseInt throws for null, non-digit or out-of-range text, which falls back to defaultValue:
     * "abc", " 5" (leading space) and "2147483648" all yield the default, while "-3" yields -3.
     */
    private int getSettingIntValue(DiablobaseDataSettings settings, String key, int defaultValue) {
        if (settings.parameters.containsKey(key)) {
            String inter = settings.parameters.get(key);
            try {
                return Integer.parseInt(inter);
            } catch (Exception e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    /**
     * An absent key yields the empty string; a key present but mapped to null returns null.
     */
    private String getSettingStringValue(DiablobaseDataSettings settings, String key) {
        if (settings.parameters.containsKey(key)) {
            return settings.parameters.get(key);
        }
        return "";
    }


    /**
     * 查看「DiablobaseData」是否初始化完成
     */
    public static boolean isInitialized() {
        // Checking the app first avoids asking an uninitialised DiablobaseApp for the component,
        // and a missing component yields false here, unlike getInstance, which throws.
        if (!DiablobaseApp.isInitialized()) {
            return false;
        }
        DiablobaseData data = DiablobaseApp.getInstance().get(DiablobaseData.class);
        return data != null && data.isInit();
    }

    /**
     * 创建 mtop service 声明类
     *
     * @param service 定义了 mtop service 同时声明泛型 类型
     * @param <T>     接口
     * @return 返回 Mtop 的请求服务
     */
    public <T> T createMTopInterface(Class<T> service) {
        return MtopHelper.INSTANCE.create(service);
    }

    /**
     * 获取 Mtop 基础网络库
     */
    public Mtop getMtop() {
        return MtopHelper.INSTANCE.getMtop();
    }

    /**
     * 获取 Mtop Retrofit
     */
    public Retrofit getMtopRetrofit() {
        return MtopHelper.INSTANCE.getMtopRetrofit();
    }

    /**
     * 初始化 MasoX 网络库（DnsQuery、磁盘缓存、线程池、请求监控）
     * 初始化 Mtop 网络基础库
     *
     * @param setting 初始传递的参数内容.
     */
    public void initialize(DiablobaseDataSettings setting) {
        // Start timestamp, paired with a second currentTimeMillis call in both the success and
        // failure monitor reports.
        long pt = System.currentTimeMillis();
        try {
            // Stored before any step that can throw, so after a failed initialize the settings are
            // still kept even though isInit stays false; switchMasoxEnvMode can therefore still
            // run.
            mDiablobaseSetting = setting;
            String APP_VERSION = DiablobaseApp.getInstance().getOptions().getAppVersion();
            int APP_VERSION_CODE = DiablobaseApp.getInstance().getOptions().getAppVersionCode();
            boolean DEBUG = DiablobaseApp.getInstance().getOptions().isDebug();
            HashMap<String, String> userAddon = setting.getClientConfig();
            // 初始化 MASO 请求.
            if (setting.enabledMasoX) {
                String uuid = DiablobaseApp.getInstance().getOptions().getUuid();
                String BUILD_ID = DiablobaseApp.getInstance().getOptions().getBuildId();
                String channelId = DiablobaseApp.getInstance().getOptions().getChannelId();

                // Absent or unparsable maso_from becomes 0, and every absent string parameter
                // below becomes "", so MasoX is initialised with empty values rather than failing.
                int maso_from = getSettingIntValue(setting, "maso_from", 0);
                String maso_app_sid = getSettingStringValue(setting, "maso_app_sid");
                String maso_app_name = getSettingStringValue(setting, "maso_app_name");
                String maso_app_id = getSettingStringValue(setting, "maso_app_id");
                String maso_app_ucid = getSettingStringValue(setting, "maso_app_ucid");
                String maso_env_type = getSettingStringValue(setting, "maso_env_type");
                String maso_adat_key = getSettingStringValue(setting, "maso_adat_key");
                String maso_device_id = getSettingStringValue(setting, "maso_device_id");
                String maso_device_host = getSettingStringValue(setting, "maso_device_host");
                String maso_phonebase_info = getSettingStringValue(setting, "maso_phonebase_info");
                String maso_brand = getSettingStringValue(setting, "maso_brand");
                String maso_model = getSettingStringValue(setting, "maso_model");
                String maso_imei = getSettingStringValue(setting, "maso_imei");
                String maso_imsi = getSettingStringValue(setting, "maso_imsi");
                // DNS 查询转交给设置中的 dnsResolver
                IDnsQuery dnsQuery = new IDnsQuery() {
                    @Override
                    public List<String> getResolveHostsFromCache(String host) {
                        if (setting.dnsResolver != null) {
                            return setting.dnsResolver.resolveIpFromCache(host);
                        }
                        List<String> ips = new ArrayList<>(1);
                        ips.add(host);
                        return ips;
                    }

                    @Override
                    public void setPreResolveHosts(List<String> hosts) {
                        if (setting.dnsResolver != null) {
                            setting.dnsResolver.prepareHosts(hosts);
                        }
                    }

                    @Override
                    public void setPreResolveHosts(String host) {
                        if (setting.dnsResolver != null) {
                            List<String> list = new ArrayList<>(1);
                            list.add(host);
                            setting.dnsResolver.prepareHosts(list);
                        }
                    }
                };
                // 设置请求监控
                IMagaStatHelper statHelperAdapter = new IMagaStatHelper() {
                    @Override
                    public void statEv(String eventId, String stat, HashMap<String, String> out) {
                        if (setting.statHelper != null) {
                            setting.statHelper.statEv(eventId, stat, out);
                        }
                    }
                };
                // Combines the enable flag and priority from the settings into the policy object
                // MasoX receives with the dnsQuery adapter.
                DnsPolicy dnsPolicy = new DnsPolicy(setting.enableDns, setting.priority);
                // Arguments are positional and must match initMasoSdk's parameter order exactly;
                // maso_app_id is supplied twice, once after maso_app_sid and again after
                // maso_env_type.
                MasoXHelper.INSTANCE.initMasoSdk(
                        DiablobaseApp.getInstance().getApplicationContext(),
                        maso_from,
                        maso_app_name,
                        maso_app_sid,
                        maso_app_id,
                        channelId,
                        uuid,
                        BUILD_ID,
                        maso_app_ucid,
                        maso_device_id,
                        APP_VERSION,
                        APP_VERSION_CODE,
                        DEBUG,
                        maso_phonebase_info,
                        maso_brand,
                        maso_model,
                        maso_imei,
                        maso_imsi,
                        maso_env_type,
                        maso_app_id,
                        maso_adat_key,
                        maso_device_host,
                        setting.apiCacheDao,
                        statHelperAdapter,
                        dnsPolicy,
                        dnsQuery,
                        setting.threadPoolExecutor,
                        userAddon);
            }
            // 初始化 MTOP 请求
            if (BuildConfig.MTOP_OPENED && setting.enabledMTop) {
                // Both the compile-time BuildConfig.MTOP_OPENED flag and the runtime enabledMTop
                // setting must be true for MTop to be set up.
                int envMode = setting.envType;
                // Domain array ordered online, pre, daily, taken from the app options rather than
                // from the settings.
                String[] customDomains = new String[]{
                        DiablobaseApp.getInstance().getOptions().getMTopOnlineDomain(),
                        DiablobaseApp.getInstance().getOptions().getMTopPreDomain(),
                        DiablobaseApp.getInstance().getOptions().getMTopDailyDomain()};
                int onlineAppKeyIndex = setting.onlineAppKeyIndex;
                int dailyAppKeyIndex = setting.dailyAppKeyIndex;
                String ttid = setting.ttid;
                String utdid = DiablobaseApp.getInstance().getOptions().getUtdid();
                MtopHelper.INSTANCE.initMtop(DiablobaseApp.getInstance().getApplication(),
                        setting.instanceId,
                        APP_VERSION,
                        utdid, ttid, envMode, onlineAppKeyIndex,
                        dailyAppKeyIndex, customDomains, userAddon, setting.statHelper);
            }
            // Success report with flag true, sent only when a performance monitor is present.
            if (DiablobaseMonitor.getInstance().getPerformanceMonitor() != null) {
                DiablobaseMonitor.getInstance().getPerformanceMonitor().didComponentInitAtTime("DataInit", true, pt, System.currentTimeMillis());
            }
            // Reached only after every preceding step returned normally, so isInit reflects a
            // complete initialisation.
            isInit = true;
        } catch (Exception e) {
            // The exception is not rethrown; callers learn of the failure only through isInit
            // staying false and the monitor reports that follow.
            AppLog.logException(e);
            if (DiablobaseMonitor.getInstance().getPerformanceMonitor() != null) {
                DiablobaseMonitor.getInstance().getPerformanceMonitor().didComponentInitAtTime("DataInit", false, pt, System.currentTimeMillis());
            }
            if (DiablobaseMonitor.getInstance().getErrorMonitor() != null) {
                DiablobaseMonitor.getInstance().getErrorMonitor().didOccurComponentInitError("DataInit", "-1", e.getMessage());
            }
        }
    }

    /**
     * 扩展数据上报.
     *
     * @param key  唯一值 内容
     * @param stat {@link StatHelper}
     */
    public void registerExtendStat(String key, StatHelper stat) {

        // First registration wins: a key already present is ignored even if its weak reference has
        // since been cleared, and empty or null keys and null helpers are skipped silently.
        if (!TextUtils.isEmpty(key) && stat != null && !mStatDispatcher.containsKey(key)) {
            mStatDispatcher.put(key, new WeakReference<>(stat));
        }
    }

    /**
     * 通过域名获取域名下一个ip内容信息.
     *
     * @param host 域名
     */
    public String resolveSingleIp(String host) {
        // With a resolver, returns the first address it gives, or null when it gives none; without
        // one, the host string comes back unchanged.
        if (mDiablobaseSetting.dnsResolver != null) {
            return first(mDiablobaseSetting.dnsResolver.resolveIp(host));
        }
        return host;
    }

    /**
     * 从缓存把ip拿出来
     *
     * @param host 域名主机
     */
    public String resolveSingleIpFromCache(String host) {
        // Same shape as resolveSingleIp but reads the resolver's cache, so it returns null when
        // nothing is cached for that host.
        if (mDiablobaseSetting.dnsResolver != null) {
            return first(mDiablobaseSetting.dnsResolver.resolveIpFromCache(host));
        }
        return host;
    }

    /**
     * 切换不同功效的环境的url
     *
     * @param appEnv 应用环境类型
     */
    public void switchAppEnv(@DiablobaseData.AppEnv int appEnv) {
        // Records the environment in the app options and switches MtopHelper; MasoX is not
        // touched, which is what switchMasoxEnvMode is for.
        DiablobaseApp.getInstance().getOptions().setMtopEnv(appEnv);
        MtopHelper.INSTANCE.switchEnvMode(appEnv);
    }

    /**
     * 与（{@link DiablobaseData#switchAppEnv(int) }）作用相同
     */
    public void switchEnvMode(int appEnv) {
        // Same two steps as switchAppEnv, without the AppEnv annotation on the parameter.
        DiablobaseApp.getInstance().getOptions().setMtopEnv(appEnv);
        MtopHelper.INSTANCE.switchEnvMode(appEnv);
    }

    /**
     * 切换maso 的请求环境
     */
    public void switchMasoxEnvMode(String maso_app_ucid,
                                   String maso_env_type,
                                   String maso_adat_key,
                                   String maso_device_host
    ) {
        // Does nothing when initialize has not stored settings or MasoX was disabled in them.
        if (mDiablobaseSetting == null || !mDiablobaseSetting.enabledMasoX) {
            return;
        }
        String APP_VERSION = DiablobaseApp.getInstance().getOptions().getAppVersion();
        int APP_VERSION_CODE = DiablobaseApp.getInstance().getOptions().getAppVersionCode();
        boolean DEBUG = DiablobaseApp.getInstance().getOptions().isDebug();
        HashMap<String, String> userAddon = mDiablobaseSetting.getClientConfig();
        // Repeats the guard above, so it always holds at this point.
        if (mDiablobaseSetting != null && mDiablobaseSetting.enabledMasoX) {
            String uuid = DiablobaseApp.getInstance().getOptions().getUuid();
            String BUILD_ID = DiablobaseApp.getInstance().getOptions().getBuildId();
            String channelId = DiablobaseApp.getInstance().getOptions().getChannelId();
            // Rebuilds MasoX from the stored settings, except that the four caller-supplied values
            // replace the ucid, env type, adat key and device host parameters read during
            // initialize.
            int maso_from = getSettingIntValue(mDiablobaseSetting, "maso_from", 0);
            String maso_app_sid = getSettingStringValue(mDiablobaseSetting, "maso_app_sid");
            String maso_app_name = getSettingStringValue(mDiablobaseSetting, "maso_app_name");
            String maso_app_id = getSettingStringValue(mDiablobaseSetting, "maso_app_id");
            String maso_device_id = getSettingStringValue(mDiablobaseSetting, "maso_device_id");
            String maso_phonebase_info = getSettingStringValue(mDiablobaseSetting, "maso_phonebase_info");
            String maso_brand = getSettingStringValue(mDiablobaseSetting, "maso_brand");
            String maso_model = getSettingStringValue(mDiablobaseSetting, "maso_model");
            String maso_imei = getSettingStringValue(mDiablobaseSetting, "maso_imei");
            String maso_imsi = getSettingStringValue(mDiablobaseSetting, "maso_imsi");
            // DNS 查询转交给设置中的 dnsResolver
            IDnsQuery dnsQuery = new IDnsQuery() {
                @Override
                public List<String> getResolveHostsFromCache(String host) {
                    if (mDiablobaseSetting.dnsResolver != null) {
                        return mDiablobaseSetting.dnsResolver.resolveIpFromCache(host);
                    }
                    List<String> ips = new ArrayList<>(1);
                    ips.add(host);
                    return ips;
                }

                @Override
                public void setPreResolveHosts(List<String> hosts) {
                    if (mDiablobaseSetting.dnsResolver != null) {
                        mDiablobaseSetting.dnsResolver.prepareHosts(hosts);
                    }
                }

                @Override
                public void setPreResolveHosts(String host) {
                    if (mDiablobaseSetting.dnsResolver != null) {
                        List<String> list = new ArrayList<>(1);
                        list.add(host);
                        mDiablobaseSetting.dnsResolver.prepareHosts(list);
                    }
                }
            };
            // 设置请求监控
            IMagaStatHelper statHelperAdapter = new IMagaStatHelper() {
                @Override
                public void statEv(String eventId, String stat, HashMap<String, String> out) {
                    if (mDiablobaseSetting.statHelper != null) {
                        mDiablobaseSetting.statHelper.statEv(eventId, stat, out);
                    }
                }
            };
            // Policy built from the same stored settings initialize used, so DNS behaviour stays
            // the same across the environment switch.
            DnsPolicy dnsPolicy = new DnsPolicy(mDiablobaseSetting.enableDns, mDiablobaseSetting.priority);

            // Same argument order as the call in initialize, including maso_app_id in both
            // positions.
            MasoXHelper.INSTANCE.initMasoSdk(
                    DiablobaseApp.getInstance().getApplicationContext(),
                    maso_from,
                    maso_app_name,
                    maso_app_sid,
                    maso_app_id,
                    channelId,
                    uuid,
                    BUILD_ID,
                    maso_app_ucid,
                    maso_device_id,
                    APP_VERSION,
                    APP_VERSION_CODE,
                    DEBUG,
                    maso_phonebase_info,
                    maso_brand,
                    maso_model,
                    maso_imei,
                    maso_imsi,
                    maso_env_type,
                    maso_app_id,
                    maso_adat_key,
                    maso_device_host,
                    mDiablobaseSetting.apiCacheDao,
                    statHelperAdapter,
                    dnsPolicy,
                    dnsQuery,
                    mDiablobaseSetting.threadPoolExecutor,
                    userAddon);
        }
    }


    /**
     * Keyed variants pass the key through to MtopHelper, which selects the MTop instance under
     * that key.
     */
    public <T> T createMTopInterface(String key, Class<T> service) {
        return MtopHelper.INSTANCE.create(key, service);
    }

    public Mtop getMtop(String key) {
        return MtopHelper.INSTANCE.getMtop(key);
    }

    public Retrofit getMtopRetrofit(String key) {
        return MtopHelper.INSTANCE.getMtopRetrofit(key);
    }

    /**
     * Passes an explicit MtopConfig2 to MtopHelper along with the service interface.
     */
    public <T> T createMTopInterface(MtopConfig2 mtopConfig, Class<T> service) {
        return MtopHelper.INSTANCE.create(mtopConfig, service);
    }

    public <T> T createMTopInterface(String key, MtopConfig2 mtopConfig, Class<T> service) {
        return MtopHelper.INSTANCE.create(key, mtopConfig, service);
    }

    /**
     * 创建 MasoX 的接口声明类
     *
     * @param service 接口定义类
     * @param <T>     接口
     * @return 返回接口类，所有的网络请求都是从此发起。
     */
    public <T> T createMasoXInterface(Class<T> service) {
        // The MasoX service is built by MasoXHelper, which initialize or switchMasoxEnvMode
        // configure.
        return MasoXHelper.INSTANCE.create(service);
    }

    public Mtop getDiabloMtop() {
        return MtopHelper.INSTANCE.getDiabloMtop();
    }

    /**
     * Returns the live map, not a copy, so changes made by callers alter the registrations
     * directly.
     */
    public HashMap<String, WeakReference<StatHelper>> getExtendStat() {
        return mStatDispatcher;
    }

    public Mtop getInnerMtop() {
        return MtopHelper.INSTANCE.getInnerMtop();
    }

    /**
     * True only after an initialize call that completed without an exception.
     */
    public boolean isInit() {
        return isInit;
    }


    /**
     * Delegates to MasoXHelper; nothing is stored in this class.
     */
    public void registerHeader(String key, String value) {
        MasoXHelper.INSTANCE.registerHeader(key, value);
    }
}
