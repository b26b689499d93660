package com.r2.diablo.base.data.masox;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.r2.diablo.arch.component.maso.MagaService;
import com.r2.diablo.arch.component.maso.core.EnvModeEnum;
import com.r2.diablo.arch.component.maso.core.InitConfig;
import com.r2.diablo.arch.component.maso.core.MagaConfig;
import com.r2.diablo.arch.component.maso.core.MasoWrapper;
import com.r2.diablo.arch.component.maso.core.base.MagaManager;
import com.r2.diablo.arch.component.maso.core.base.service.IMagaService;
import com.r2.diablo.arch.component.maso.core.base.service.MasoXNGService;
import com.r2.diablo.arch.component.maso.core.base.wrapper.IMagaStatHelper;
import com.r2.diablo.arch.component.maso.core.interceptor.Interceptor;
import com.r2.diablo.arch.component.maso.core.network.datadroid.cache.IApiCacheDao;
import com.r2.diablo.arch.component.maso.core.xstate.ProtocolEnum;
import com.r2.diablo.arch.component.networkbase.core.DnsPolicy;
import com.r2.diablo.arch.component.networkbase.core.IDnsQuery;

import java.util.HashMap;
import java.util.concurrent.ThreadPoolExecutor;

import AppLog.Logger3;

/**
 * Single instance that holds the identity values given at start-up and hands requests to the
 * shared service.
 */
public enum MasoXHelper {
    INSTANCE;

    /**
     * The public fields below are overwritten on each initMasoSdk call; before the first call they
     * hold null or their defaults.
     */
    public String sUcId;
    public String sVersion;
    public int sFrom = 0;
    public String sSid;
    public String sAppId;
    public String sDeviceId;
    public String sVersionCode;
    /**
     * Becomes true only once init and service registration finish without an exception. Nothing
     * here sets it back to false.
     */
    public boolean sReady = false;
    /**
     * Consulted only inside initMasoSdk. setServiceFactory must therefore run before
     * initialization for a custom factory to be used.
     */
    private MagaServiceFactory sMagaServiceFactory = new DefaultMagaServiceFactory();

    /**
     * Passing null restores the default factory rather than clearing it.
     */
    public void setServiceFactory(MagaServiceFactory factory) {
        if (factory == null) {
            sMagaServiceFactory = new DefaultMagaServiceFactory();
        } else {
            sMagaServiceFactory = factory;
        }
    }

    /**
     * Builds the service object registered with MasoWrapper after it has been initialized with the
     * same MagaConfig.
     */
    public interface MagaServiceFactory {
        IMagaService createMagaWrapper(Context context, MagaConfig magaConfig);
    }

    /**
     * Non-static inner class of the enum; its private constructor can still be called from the
     * enum's own code.
     */
    public class DefaultMagaServiceFactory implements MagaServiceFactory {

        private DefaultMagaServiceFactory() {}

        @Override
        public IMagaService createMagaWrapper(Context context, MagaConfig magaConfig) {
            return new MagaService(context, magaConfig);
        }
    }
    /**
     * 初始化maso sdk
     * @param productChannelId 渠道号
     * @param ucId uc id
     * @param version 应用  versionName
     * @param versionCode 应用  versionCode
     * @param debugAble 是否可以  debug
     * @param brand 厂商
     * @param model 机器型号
     * @param imei 设备标识符
     * @param imsi 设备标识符
     * @param magaHost maga 域名
     * @param signKey 网关sign 算法的key
     * @param signSecret 网关sign 算法的secret
     * @param dnsPolicy dns 策略
     * @param iDnsQuery dns 查询实现
     * @return boolean 是否初始化成功
     */
    public boolean initMasoSdk(Context context, int from, String appId, String sid, String productAppId,
                               String productChannelId, String uuid, String buildId, String ucId, String taoId,
                               String version,
                               int versionCode, boolean debugAble, String phoneBaseInfo, String brand, String model,
                               String imei, String imsi, String envMode,
                               String signKey, String signSecret,
                               String magaHost, IApiCacheDao localCache, IMagaStatHelper logHelper,
                               DnsPolicy dnsPolicy, IDnsQuery iDnsQuery,
                               ThreadPoolExecutor threadPoolExecutor ,
                               HashMap<String, String> magaGlobalProperty) {
        Logger3.debug("maso >> initing...");
        // sAppId comes from productAppId, while appId is used only as the app name in InitConfig.
        this.sAppId = productAppId;
        this.sUcId = ucId;
        this.sSid = sid;
        this.sFrom = from;
        this.sDeviceId = taoId;
        this.sVersion = version;
        // Kept as text; the integer form goes to setAppVersion.
        this.sVersionCode = String.valueOf(versionCode);

        // Chosen once and used both for the host slot and for the protocol below.
        EnvModeEnum envModeEnum = translateEnvNameToEnvMode(envMode);
        MagaManager.INSTANCE.uid = sUcId;
        MagaManager.INSTANCE.plainUid = sUcId;
        // The host is written only into the static slot matching the mode, for example "test" sets
        // TEST_HOST. The other two slots keep whatever they held.
        if (envModeEnum == EnvModeEnum.DEV) {
            InitConfig.DEV_HOST = magaHost;
        } else if (envModeEnum == EnvModeEnum.TEST) {
            InitConfig.TEST_HOST = magaHost;
        } else {
            InitConfig.ONLINE_HOST = magaHost;
        }
        InitConfig initConfig = new InitConfig.Builder(context)
                .setAppName(appId)
                .setChannelId(productChannelId)
                .setUUID(uuid)
                .setUtdId(taoId)
                .setBuildId(buildId)
                .setDefaultDomain(magaHost)
                .setAppVersion(version, versionCode)
                .setEnvMode(envModeEnum)
                .setProtocolEnum(envModeEnum == EnvModeEnum.ONLINE ? ProtocolEnum.HTTPSECURE : ProtocolEnum.HTTP)
                .setDebugAble(debugAble).build();
        // Null means no global properties are registered.
        if (magaGlobalProperty != null) {
            for (String key : magaGlobalProperty.keySet()) {
                initConfig.registerMagaGlobalProperty(key, magaGlobalProperty.get(key));
            }
        }
        // Any exception from here on is logged and initialization stops. The method then returns
        // whatever sReady already held.
        try {
            initConfig.phoneBaseInfo = phoneBaseInfo;
            // Empty device values leave whatever the builder produced.
            if (!TextUtils.isEmpty(brand)) {
                initConfig.brand = brand;
            }
            if (!TextUtils.isEmpty(model)) {
                initConfig.model = model;
            }
            if (!TextUtils.isEmpty(imei)) {
                initConfig.imei = imei;
            }
            if (!TextUtils.isEmpty(imsi)) {
                initConfig.imsi = imsi;
            }
            if (!TextUtils.isEmpty(sAppId)) {
                initConfig.appId = sAppId;
            }
            // Values containing a character above 0x7F are percent-encoded as UTF-8, so "é"
            // becomes "%C3%A9". A null or empty value also counts as not pure ASCII and goes
            // through Uri.encode.
            if (!isPureAscii(initConfig.brand)) {
                initConfig.brand = Uri.encode(initConfig.brand);
            }

            if (!isPureAscii(initConfig.model)) {
                initConfig.model = Uri.encode(initConfig.model);
            }

            if (!isPureAscii(initConfig.imei)) {
                initConfig.imei = Uri.encode(initConfig.imei);
            }

            if (!isPureAscii(initConfig.imsi)) {
                initConfig.imsi = Uri.encode(initConfig.imsi);
            }
            MagaConfig magaConfig = new MagaConfig.Builder<>()
                    .setInitConfig(initConfig)
                    .setSignKey(signKey, signSecret)
                    .setDnsPolicy(dnsPolicy, iDnsQuery)
                    .setApiCacheDao(localCache)
                    .setLogHelper(logHelper)
                    .setThreadPoolExecutor(threadPoolExecutor)
                    .build();
            // Init must come before the service is created and registered, since both are given
            // the same config.
            MasoWrapper.getInstance().init(context, magaConfig);
            if (sMagaServiceFactory != null) {
                MasoWrapper.getInstance().registerMagaService(sMagaServiceFactory.createMagaWrapper(context, magaConfig));
            } else {
                sMagaServiceFactory = new DefaultMagaServiceFactory();
            }
            // Set only after both steps above returned normally.
            sReady = true;
            Logger3.debug("maso >> init complete");
        } catch (Exception e) {
            Logger3.error("maso >> Error on initing maso sdk.");
            Logger3.error(e);
        }
        // A second, failed call still returns true if an earlier call succeeded.
        return sReady;
    }

    public void addInterceptor(Interceptor interceptor){
       // Goes straight to the shared MasoXNGService, independent of whether initMasoSdk has run.
       MasoXNGService.INSTANCE.addInterceptor(interceptor);
    }

    public <T> T create(Class<T> paramClass){
       // Builds the interface proxy from the shared service's retrofit field.
       return MasoXNGService.INSTANCE.retrofit.create(paramClass);
    }

    public boolean isReady() {
        return sReady;
    }

    public void registerHeader(String key, String value) {
        MagaManager.INSTANCE.registerHeaderProperty(key, value);
    }

    private EnvModeEnum translateEnvNameToEnvMode(String envName) {
        // Only the exact strings "dev" and "test" pick those modes; anything else, including null
        // or "DEV", means ONLINE.
        return "dev".equals(envName) ? EnvModeEnum.DEV
                : "test".equals(envName) ? EnvModeEnum.TEST
                : EnvModeEnum.ONLINE;
    }

    /**
     * False for null or empty input. True only when every char is at most 0x7F, so "Pixel 7"
     * passes and "é" fails.
     */
    private boolean isPureAscii(String v) {
        if (v == null || v.length() == 0) return false;
        for (int i = 0; i < v.length(); i++) {
            if (v.charAt(i) > '\u007f') return false;
        }
        return true;
    }

}
