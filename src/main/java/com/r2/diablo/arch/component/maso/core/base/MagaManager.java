/*
 * A single enum instance holds process-wide SDK state: app keys, the signing algorithm choice, uid
 * and session token, gateway host lists and extra headers. initMagaConfig must run first: it
 * copies the keys and the persisted or supplied gateway config, picks the algorithm from whether a
 * security coder is present, seeds the fast host list and compares a digest of the device profile
 * with the stored one to set the force-connect flag. initMagaSDKEngine then requires both that
 * config and a registered service, starts network statistics, hands the hosts to DNS lookup and
 * pushes device parameters to the service. Later notifications update hosts, config and uid, and
 * the header builders read the shared fields at call time.
 */
package com.r2.diablo.arch.component.maso.core.base;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.r2.diablo.arch.component.maso.core.InitConfig;
import com.r2.diablo.arch.component.maso.core.InitException;
import com.r2.diablo.arch.component.maso.core.MagaConfig;
import com.r2.diablo.arch.component.maso.core.adapter.NGStat;
import com.r2.diablo.arch.component.maso.core.api.model.maga.system.ConnectRequest;
import com.r2.diablo.arch.component.maso.core.base.model.NGRequest;
import com.r2.diablo.arch.component.maso.core.base.model.NGResponse;
import com.r2.diablo.arch.component.maso.core.base.service.IMagaService;
import com.r2.diablo.arch.component.maso.core.base.service.MasoXNGService;
import com.r2.diablo.arch.component.maso.core.http.HttpUrl;
import com.r2.diablo.arch.component.maso.core.interceptor.Interceptor;
import com.r2.diablo.arch.component.maso.core.network.datadroid.cache.IApiCacheDao;
import com.r2.diablo.arch.component.maso.core.network.net.host.PrefsHelper;
import com.r2.diablo.arch.component.maso.core.security.ISecurityWSCoder;
import com.r2.diablo.arch.component.maso.core.util.DigestUtil;
import com.r2.diablo.arch.component.maso.core.util.MagaSDKThreadPoolExecutorFactory;
import com.r2.diablo.arch.component.maso.core.util.TextChecker;
import com.r2.diablo.arch.component.maso.core.xstate.XState;
import com.r2.diablo.arch.component.networkbase.core.IDnsQuery;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;

import app.maso.gateway.GatewayFlags;
import app.maso.gateway.GatewayHostManager;
import security.UidCipher;
import net.milevio.NetworkStatistics;
import net.milevio.NetworkStatsConfig;

/**
 * @Dese 进行公共信息的透传，和初始化方式
 */
public enum MagaManager {
    INSTANCE;
    public static final String TAG = "MagaManager";
    public String appkey;
    public String appSignValue;
    public String appSignKey;
    public Context mContext;
    /**
     * Stays true until initMagaConfig copies initConfig.isDebug.
     */
    public boolean DEBUG = true;
    public String userAgent = "MASO-ADAT-SDK/2.1.0";
    public String agent = "app";
    /**
     * Set by iniWSGInitNotify: "1" when a security coder is supplied, "2" otherwise; it picks the
     * key sent as x-mg-appkey and whether updateUid encrypts the uid.
     */
    public String alg = "2";
    /**
     * Value sent in headers, encrypted when alg is "1"; plainUid always keeps the decimal form.
     */
    public String uid = "";
    public String plainUid = "";
    public String ast = "";
    public String schema = "http";
    public String gatewayVid = "";
    public List<String> gatewayList = new CopyOnWriteArrayList<>();
    public List<String> gatewayDomains = new CopyOnWriteArrayList<>();
    public ConcurrentHashMap<String, String> domainGwIdMap = new ConcurrentHashMap<>();
    /**
     * Seeded from initConfig's domain list only when empty after init, and replaced wholesale by
     * onGatewayChanged.
     */
    public List<String> fastHostList = new CopyOnWriteArrayList<>();
    public ConcurrentMap<String, HttpUrl> gatewayHttpUrlMap = new ConcurrentHashMap<>();
    /**
     * bizGatewayMap（remoteHost_cloudhost,[Gateway1,Gatewayw2...]） 以 remoteHost+"_"+cloudHost 为key，以小到大排序的BizGateway的集合为value
     */
    public ConcurrentMap<String, List<BizGateway>> bizGatewayMap = new ConcurrentHashMap<>();
    public ConcurrentMap<String, String> gatewayVidMap = new ConcurrentHashMap<>();
    /**
     * Extra headers from registerHeaderProperty, merged last into the WebView headers so
     * same-named entries override the built-in ones.
     */
    public ConcurrentMap<String, String> headerMap = new ConcurrentHashMap<>();
    public IApiCacheDao mCacheDao;
    public IMagaService magaService;
    private InitConfig initConfig;
    private MagaConfig magaConfig;
    /**
     * Set by checkConfigChangeStatus when the device profile digest changed, cleared by
     * initGateway; read through isMagaConfigChanged.
     */
    private boolean mForceConnectGateway;

    /**
     * 获取到当前Maga有效盘参数
     */
    public HashMap<String, String> getDMParameters() {
        // Builds the device profile without the ext properties (unlike getMgClientEx(true)) and
        // returns its ex map itself, calling syncData first as the JSON variant does.
        ConnectRequest.Client client = new ConnectRequest.Client();
        fillClientEx(client);
        client.ex.syncData();
        return client.ex;
    }

    /**
     * 固定信息传递 DeviceID\APPID\BUD等
     */
    public String getMgClientEx() {
        // Default form includes the registered ext properties.
        return getMgClientEx(true);
    }

    public String getMgClientExDynamicOnly() {
        // Returns only the ext properties wrapped as {"ex": {...}}, e.g. {"k":"v"} gives
        // {"ex":{"k":"v"}}; empty string when init has not run or nothing is registered.
        if (initConfig != null) {
            Map<String, String> magaExtProperties = initConfig.getMagaExtProperties();
            if (magaExtProperties != null && magaExtProperties.size() > 0) {
                Map<String, Map<String, String>> o = new HashMap<>();
                o.put("ex", magaExtProperties);
                return JSON.toJSONString(o);
            }
        }
        return "";
    }

    public HashMap<String, String> getWebViewXMgHeaders() {
        HashMap<String, String> header = new HashMap<>();
        header.put("user-agent", MagaManager.INSTANCE.userAgent);
        header.put("x-mg-agent", MagaManager.INSTANCE.agent);
        header.put("x-mg-alg", MagaManager.INSTANCE.alg);
        // Alg "1" sends appkey and "2" sends appSignKey; any other alg value leaves x-mg-appkey
        // out.
        if ("1".equals(MagaManager.INSTANCE.alg)) {
            header.put("x-mg-appkey", MagaManager.INSTANCE.appkey);
        } else if ("2".equals(MagaManager.INSTANCE.alg)) {
            header.put("x-mg-appkey", MagaManager.INSTANCE.appSignKey);
        }
        header.put("x-mg-uid", MagaManager.INSTANCE.uid);
        // Trace id is the current time in milliseconds, so calls within the same millisecond share
        // it.
        header.put("x-biu-traceid", String.valueOf(System.currentTimeMillis()));
        header.put("x-mg-ast", MagaManager.INSTANCE.ast);
        header.put("x-mg-client", MagaManager.INSTANCE.getMgClientExDynamicOnly());
        if (headerMap.size() > 0) header.putAll(headerMap);
        return header;
    }

    /***
     * 通过WSG初始callback，进行安全组件初始化
     */
    public void iniWSGInitNotify(ISecurityWSCoder securityWSCoder) {
        // No coder means plain signing with the fast path off; a coder is stored in UidCipher so
        // updateUid can encrypt with it.
        if (securityWSCoder == null) {
            alg = "2";
            GatewayFlags.getInstance().setFastPathEnabled(false);
        } else {
            UidCipher.wsCoder = securityWSCoder;
            alg = "1";
            GatewayFlags.getInstance().setFastPathEnabled(true);
        }
    }

    /**
     * 重新对网关猴机进行管理，包括重新进行网关host拼装和规划
     */
    public void initGateway(boolean aClosureWSGInit) {
        // initGatewayConfig always returns true, so the flag is cleared exactly when both the
        // caller's flag and the force flag are set.
        if (initGatewayConfig()) {
            //TODO 针对WSG<->无WSG均处理，待优化
            if (aClosureWSGInit && mForceConnectGateway) {
                setMagaConfigChanged(false);
            }
        }
    }

    /**
     * 解析Gateway Config，为识别逻辑初始化做准备
     */
    public boolean initGatewayConfig() {
        // Each call installs a new plugin routing DNS stats to MagaStatReporter.
        NGStat.setPlugin(new NGStat.IStatFunc() {
            @Override
            public void statMasoDns(int tryTimes, String originGw, String actGw, int type, int cost, int port) {
                MagaStatReporter.reportDnsStat(tryTimes, originGw, actGw, type, cost, port);
            }
        });
        // Requires initMagaConfig to have set initConfig; a non-empty config is persisted under
        // the same key initMagaConfig reads.
        String config = initConfig.gateWayConfig;
        if (!TextUtils.isEmpty(config)) {
            initConfig.gateWayConfig = config;
            PrefsHelper.getInstance().putString("maso_gateway_config", config);
        }
        return true;
    }

    /**
     * Must be called before initMagaSDKEngine, which throws when magaConfig is still null.
     */
    public void initMagaConfig(MagaConfig aMagaConfig) {
        initConfig = aMagaConfig.getInitConfig();
        this.DEBUG = initConfig.isDebug;
        this.magaConfig = aMagaConfig;
        this.mContext = aMagaConfig.getApp();
        // The WSG key wins when non-empty or when the sign key is empty; e.g. WSG "" and sign
        // "abc" give appkey "abc". appSignKey always mirrors appkey.
        if (!TextChecker.isEmpty(aMagaConfig.mAppWsgKey) || TextChecker.isEmpty(aMagaConfig.mAppSignKey)) {
            this.appkey = aMagaConfig.mAppWsgKey;
            this.appSignKey = this.appkey;
        } else {
            this.appkey = aMagaConfig.mAppSignKey;
            this.appSignKey = this.appkey;
        }
        this.appSignValue = aMagaConfig.mAppSignValue;
        this.mCacheDao = aMagaConfig.getCacheDao();
        this.schema = this.initConfig.protocolEnum.getProtocol().replace("://", "");
        iniWSGInitNotify(aMagaConfig.getSecurityWsCoder());
        // A persisted config takes precedence over the one in initConfig; the chosen one is then
        // saved again.
        String nGatewayConfig = PrefsHelper.getInstance().getString2("maso_gateway_config", "");
        if (TextUtils.isEmpty(nGatewayConfig)) {
            nGatewayConfig = initConfig.gateWayConfig;
        }
        if (!TextUtils.isEmpty(nGatewayConfig)) {
            initMagaGatewayConfig(nGatewayConfig);
        }
        // Seeding only an empty list keeps hosts already set by onGatewayChanged across repeated
        // init.
        if (fastHostList.size() == 0) {
            fastHostList.addAll(this.initConfig.getMagaDomain());
        }
        GatewayHostManager.getInstance().replaceHosts(fastHostList);
        // stat dns
        if (magaConfig.getDnsPolicy() != null && magaConfig.getDnsPolicy().isEnableDns()) {
            if (magaConfig.getDnsQuery() != null) {
                magaConfig.getDnsQuery().setPreResolveHosts(fastHostList);
            }
        }

        // stat net
        if (magaConfig.getNetworkStatisticConfig() != null) {
            initStatistics(magaConfig.getNetworkStatisticConfig());
        }
        // Runs last because the digest is built from the initConfig fields set above.
        checkConfigChangeStatus();
    }

    /**
     * 方法描述：MagaSDKEngine Init
     */
    public void initMagaSDKEngine() throws InitException {
        // Config and service must both be registered first, in either order, before the engine
        // starts.
        if (magaConfig == null) {
            throw new InitException("MagaWrapper:Init::MagaConfig first!");
        }

        if (magaService == null) {
            throw new InitException("MagaWrapper:getInstance:registerMagaService first!");
        }

        NetworkStatistics.init(mContext);
        magaService.onDnsQuery(fastHostList);
        // Adds a new interceptor per call; it logs successful (200) responses that came through a
        // backup gateway and ignores the rest.
        MasoXNGService.INSTANCE.addInterceptor(new Interceptor() {
            @Override
            public void handleResult(NGRequest request, NGResponse response) {
                if (response == null) {
                    return;
                }
                if (response.state != null && response.state.code == 200) {
                    if (response.isBackupGateWay) {
                        MagaLog.log("maso", "maso resp:" + response.state.code + ", " + response.state.msg);
                    }
                }
            }
        });
        // Sends the device parameters as built by getDMParameters at this moment.
        magaService.onDmPramatersChanged(getDMParameters());
    }

    /**
     * 缓存Gateway Config
     */
    public void initMagaGatewayConfig(String config) {
        // Only persists the config; failures are logged and not rethrown.
        if (TextUtils.isEmpty(config)) return;
        try {
            PrefsHelper.getInstance().putString("maso_gateway_config", config);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("MageConfig", "Error " + e.toString());
        }
    }

    /**
     * 通知网关配置变更
     */
    public void onMagaGetConfigChangesNotify(String config) {
        // Updates both the in-memory and persisted config; a null initConfig raises inside the try
        // and is only logged.
        if (TextUtils.isEmpty(config)) return;
        try {
            initConfig.gateWayConfig = config;
            PrefsHelper.getInstance().putString("maso_gateway_config", config);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("MageConfig", "Error " + e.toString());
        }
    }

    /**
     * 通知网关已经切换，进行一致性更新
     */
    public synchronized void onGatewayChanged(int type, List<String> newGateway) {
        // The host manager is updated before the local list is replaced with the new hosts.
        GatewayHostManager.getInstance().applyFastHosts(type, newGateway);
        fastHostList.clear();
        fastHostList.addAll(newGateway);
    }

    /**
     * 网关切换后，是否需要执行接口
     */
    public synchronized boolean canExec(String uri) {
        // Always allows execution regardless of uri.
        return true;
    }

    /**
     * 进行全局公共参数的注册
     */
    public void registerGlobalProperty(String key, String value) {
        // Delegates to initConfig, so it requires initMagaConfig to have run.
        initConfig.registerMagaGlobalProperty(key, value);
    }

    /**
     * 清理所有公共信息
     */
    public void clearMagaSdkProperty() {
        initConfig.clearMagaGlobalProperty();
    }

    public void registerHeaderProperty(String key, String value) {
        headerMap.put(key, value);
    }

    public InitConfig getInitConfig() {
        return initConfig;
    }

    public synchronized boolean isMagaConfigChanged() {
        return mForceConnectGateway;
    }

    public void addBizInterceptor(Interceptor aInterceptor) {
        MasoXNGService.INSTANCE.addInterceptor(aInterceptor);
    }

    public void onNetworkTypeChangedNotify(int scope) {
        NetworkStatistics.setMaxNetLevel(scope);
    }

    private void checkConfigChangeStatus() {
        // The digest excludes the ext properties but includes the live network type from
        // fillClientEx, so a network change alone also alters it. A digest differing from the one
        // stored under maso_device_config sets the force flag and is saved; an equal one clears
        // it.
        String newVersion = getMgClientEx(false);
        newVersion = DigestUtil.digest(newVersion);
        String oleVersion = PrefsHelper.getInstance().getString2("maso_device_config", "");
        if (!newVersion.equals(oleVersion)) {
            mForceConnectGateway = true;
            PrefsHelper.getInstance().putString("maso_device_config", newVersion);
        } else {
            mForceConnectGateway = false;
        }
    }

    private synchronized void setMagaConfigChanged(boolean aMagaConfigChanged) {
        this.mForceConnectGateway = aMagaConfigChanged;
    }

    /**
     * Null ast becomes an empty string before reaching the host manager; the uid and ast fields
     * here are not touched.
     */
    public void onAccountStatusChangedNotify(long uid, String ast) {
        if (ast == null) {
            ast = "";
        }
        GatewayHostManager.getInstance().updateUserInfo(uid, ast);
    }

    /**
     * Zero clears both uid fields. Otherwise the decimal string is kept in plainUid and, with alg
     * "1", encrypted with the WSG key; e.g. uid 123 with alg "2" sends "123". A null cipher result
     * sends "" and is reported as a failure.
     */
    public void updateUid(long uid) {
        if (uid != 0) {
            String newUid = String.valueOf(uid);
            this.plainUid = newUid;
            boolean fail = false;
            if (MagaManager.INSTANCE.alg.equals("1")) {
                newUid = UidCipher.encrypt(newUid, magaConfig.mAppWsgKey);
            }
            if (newUid == null) {
                newUid = "";
                fail = true;
            }
            this.uid = newUid;
            MagaStatReporter.reportUidStat(true, fail);
        } else {
            this.uid = "";
            this.plainUid = "";
        }
    }

    /**
     * Does nothing when the client or initConfig is null; deviceIdType is fixed and network is
     * read live at call time.
     */
    private void fillClientEx(ConnectRequest.Client aClient) {
        if (aClient != null && initConfig != null) {
            aClient.deviceId = initConfig.utdid;
            aClient.deviceIdType = "utdid";
            aClient.appId = initConfig.appId;
            aClient.hostAppId = initConfig.hostAppId;
            aClient.ex.appName = initConfig.appName;
            aClient.ex.os = "android";
            aClient.ex.ver = initConfig.version;
            aClient.ex.ch = initConfig.channelId;
            aClient.ex.imei = initConfig.imei;
            aClient.ex.build = initConfig.buildId;
            aClient.ex.imsi = initConfig.imsi;
            aClient.ex.apiLevel = initConfig.apiLevel;
            aClient.ex.height = initConfig.height;
            aClient.ex.width = initConfig.width;
            aClient.ex.mac = initConfig.mac;
            aClient.ex.model = initConfig.model;
            aClient.ex.brand = initConfig.brand;
            aClient.ex.versionCode = String.valueOf(initConfig.versionCode);
            aClient.ex.fr = initConfig.fr;
            aClient.ex.network = XState.getNetworkType();
            aClient.ex.initTime = initConfig.initTime;
            aClient.ex.screen = initConfig.screen;
            aClient.ex.phoneBaseInfo = initConfig.phoneBaseInfo;
        }

    }

    /**
     * Unlike fillClientEx this reads initConfig directly when merging ext properties, so it needs
     * init to have run; the whole client, not just ex, is serialized.
     */
    public String getMgClientEx(boolean aPerformanceMonitor) {
        ConnectRequest.Client client = new ConnectRequest.Client();
        fillClientEx(client);
        if (aPerformanceMonitor) {
            Map<String, String> magaExtProperties = initConfig.getMagaExtProperties();
            client.ex.putAll(magaExtProperties);
        }

        client.ex.syncData();
        return JSON.toJSONString(client);
    }

    private void initStatistics(NetworkStatsConfig networkStatsConfig) {
        NetworkStatistics.applyConfig(networkStatsConfig);
    }

    /**
     * Also attaches the service to MasoXNGService; must precede initMagaSDKEngine.
     */
    public void setMagaService(IMagaService magaService) {
        this.magaService = magaService;
        MasoXNGService.INSTANCE.attach(magaService);
    }

    public MagaConfig getMagaConfig() {
        return magaConfig;
    }

    /**
     * Runs the task on the SDK's shared default pool.
     */
    public void addExecutorTask(Runnable task) {
        MagaSDKThreadPoolExecutorFactory.getDefaultThreadPoolExecutor().execute(task);
    }

    /**
     * Events are silently dropped until a config with a log helper is set.
     */
    public void log(String arg, String methodName, HashMap<String, String> arg2) {
        if (magaConfig != null && magaConfig.getMagaLogHelper() != null) {
            magaConfig.getMagaLogHelper().statEv(arg, methodName, arg2);
        }
    }

    /**
     * Requires initMagaConfig to have set magaConfig.
     */
    public void updateDNSQuery(IDnsQuery aDnsQuery) {
        magaConfig.setIDnsQuery(aDnsQuery);
    }

    @Deprecated
    public void resetGatewayStatus(String gatewayVid) {
        // Clears both the persisted per-vid entry and the in-memory one.
        PrefsHelper.getInstance().putString("maso_gateway_config_" + gatewayVid, "");
        this.gatewayVidMap.put(gatewayVid, "");
    }

    /**
     * Orders by ascending priority, so sorting puts the lowest priority first, matching the
     * ordering described for bizGatewayMap.
     */
    public static class BizGateway implements Comparable<BizGateway> {
        public String host;
        private int priority;

        @Override
        public int compareTo(BizGateway bizGateway) {
            return priority - bizGateway.priority;
        }
    }
}
