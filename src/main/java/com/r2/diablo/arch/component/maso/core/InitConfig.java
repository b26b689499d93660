/*
 * Holds the settings an SDK client is built with, and resolves the host list and the extra
 * properties it uses. A Builder collects app values; build() then fills device details from Build
 * and PhoneInfo, while buildWithNoDefault() copies only what the builder holds. The private
 * constructor leaves Builder as the only way to get an instance. Host lookup prefers a single
 * default domain and otherwise reads MagaDomain's per-environment table, which copies the static
 * host strings when the config is created. Extra properties merge a once-loaded asset file and
 * registered values with global headers, and every non-constructor method first offers its call to
 * an ISurgeon dispatcher.
 */
package com.r2.diablo.arch.component.maso.core;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.arch.component.maso.core.log.MagaSdkLog;
import com.r2.diablo.arch.component.maso.core.util.PhoneInfo;
import com.r2.diablo.arch.component.maso.core.util.StringUtils;
import com.r2.diablo.arch.component.maso.core.xstate.ProtocolEnum;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class InitConfig {

    private static final String TAG = "magasdk.MagaConfig";

    /**
     * These static hosts are read only when a MagaDomain is constructed, once per InitConfig, so
     * they must be assigned before build() for a new config to see them. A value may list several
     * hosts separated by commas.
     */
    public static String DEV_HOST = "";

    public static String TEST_HOST = ""; //测试环境

    public static String ONLINE_HOST = "";

    public EnvModeEnum envMode;

    /**
     * Per-instance host table, filled from the static hosts at field initialization; updateDomain
     * changes only this instance.
     */
    protected final MagaDomain magaDomain = new MagaDomain();

    public ProtocolEnum protocolEnum;

    public String hostAppId;

    public String dnsParams;
    public String appName;
    public String imei;
    public String imsi;
    public String channelId;
    public String gateWayConfig;
    public String version;
    public int versionCode;
    public String buildId;
    public Context context;
    public boolean isDebug; // 是否debug 模式
    public String apiLevel; // check Build.VERSION.SDK_INT => 系统api Level
    public String brand; // check  Build.BRAND => 设备品牌
    public String model; // check Build.MODEL  => 设备型号
    public String appId;
    public String uuid;
    public String width; // 屏幕宽度
    public String height; // 屏幕高度
    public String screen; // 屏幕大小
    public String fr; // check Build.VERSION.RELEASE => 系统展示版本号
    public String mac; // 设备地址
    public String initTime; // 初始化时间
    public String phoneBaseInfo;//UA
    public String utdid;
    /**
     * When non-empty, overrides the environment table in getMagaDomain.
     */
    private String defaultDomain;
    /**
     * File-loaded and registered SDK properties; as a ConcurrentHashMap it needs no external
     * locking and rejects null keys or values.
     */
    public final Map<String, String> magaProperties = new ConcurrentHashMap<>();
    /**
     * Global headers, merged over magaProperties in getMagaExtProperties.
     */
    public final Map<String, String> magaGlobalHeaders = new ConcurrentHashMap<>();
    /**
     * Set by the first getMagaExtProperties call, so the asset file is read at most once per
     * instance, even when that read fails.
     */
    protected AtomicBoolean loadPropertyFlag = new AtomicBoolean(false);
    /**
     * Checked at the top of each method; when InstrumentAPI.support accepts it for the method's
     * id, surgeon$dispatch runs with this and the arguments, and its result replaces the body.
     */
    private static transient ISurgeon $surgeonFlag;

    /**
     * A non-empty defaultDomain comes back as a single entry without splitting, so "a.com,b.com"
     * yields one element. Otherwise the list comes from the environment table, where a null
     * envMode makes the switch throw NullPointerException.
     */
    public List<String> getMagaDomain() {
        if (InstrumentAPI.support($surgeonFlag, "1142803969")) {
            return (List<String>) $surgeonFlag.surgeon$dispatch("1142803969", new Object[]{this});
        }

        if (TextUtils.isEmpty(this.defaultDomain)) {
            return magaDomain.getDomain(this.envMode);
        }
        List<String> domains = new ArrayList<>();
        domains.add(defaultDomain);
        return domains;
    }

    /**
     * Maps ONLINE, TEST and DEV to host strings, using the FOR_* constants as indexes into
     * defaultDomains.
     */
    public static class MagaDomain {
        private static transient ISurgeon $surgeonFlag;
        public static final int FOR_ONLINE = 0;
        public static final int FOR_TEST = 1;
        public static final int FOR_DEV = 2;

        final String[] defaultDomains = new String[3];

        MagaDomain() {
            defaultDomains[InitConfig.MagaDomain.FOR_ONLINE] = ONLINE_HOST;
            defaultDomains[InitConfig.MagaDomain.FOR_TEST] = TEST_HOST;
            defaultDomains[InitConfig.MagaDomain.FOR_DEV] = DEV_HOST;
        }

        /**
         * Picks the host by mode, falling back to the online slot for any other value, then splits
         * it on commas, so "h1,h2" gives [h1, h2]. A null mode, or a slot holding null, throws
         * NullPointerException.
         */
        public List<String> getDomain(EnvModeEnum mode) {
            if (InstrumentAPI.support($surgeonFlag, "-1995393352")) {
                return (List<String>) $surgeonFlag.surgeon$dispatch("-1995393352", new Object[]{this, mode});
            }

            List<String> domains = new ArrayList<>();
            String host;
            switch (mode) {
                case ONLINE:
                    host = defaultDomains[FOR_ONLINE];
                    break;
                case TEST:
                    host = defaultDomains[FOR_TEST];
                    break;
                case DEV:
                    host = defaultDomains[FOR_DEV];
                    break;
                default:
                    host = defaultDomains[FOR_ONLINE];
                    break;
            }
            String[] domainGroup = host.split(",");
            for (String hostItem : domainGroup) {
                domains.add(hostItem);
            }

            return domains;
        }

        /**
         * Stores appHost as given, with no splitting or checks; modes other than the three listed
         * leave the table unchanged. The new value is seen by getMagaDomain only while
         * defaultDomain is empty.
         */
        public void updateDomain(EnvModeEnum mode, String appHost) {
            if (InstrumentAPI.support($surgeonFlag, "-1424466232")) {
                $surgeonFlag.surgeon$dispatch("-1424466232", new Object[]{this, mode, appHost});
                return;
            }

            switch (mode) {
                case ONLINE:
                    defaultDomains[FOR_ONLINE] = appHost;
                    break;
                case TEST:
                    defaultDomains[FOR_TEST] = appHost;
                    break;
                case DEV:
                    defaultDomains[FOR_DEV] = appHost;
                    break;
            }
        }
    }

    /**
     * Returns a fresh HashMap, so callers may change it without touching this config.
     */
    public Map<String, String> getMagaExtProperties() {
        if (InstrumentAPI.support($surgeonFlag, "902601985")) {
            return (Map<String, String>) $surgeonFlag.surgeon$dispatch("902601985", new Object[]{this});
        }

        // load from magasdk.property
        if (loadPropertyFlag.compareAndSet(false, true)) {
            // A null context or a missing asset throws here and is caught below, leaving
            // magaProperties with only registered values.
            try (InputStream magaProperty = this.context.getAssets().open("magasdk.property")) {
                Properties prop = new Properties();
                prop.load(magaProperty);
                if (!prop.isEmpty()) {
                    Iterator<Map.Entry<Object, Object>> it = prop.entrySet().iterator();
                    while (it.hasNext()) {
                        // The per-entry try keeps one bad entry from stopping the rest.
                        try {
                            Map.Entry<Object, Object> entry = it.next();
                            Object key = entry.getKey();
                            Object value = entry.getValue();
                            if (key == null || value == null) {
                                MagaSdkLog.error(TAG, "invalid magasdk property,key=" + key + ",value=" + value);
                                continue;
                            }

                            // File entries overwrite values registered earlier under the same key,
                            // because loading happens on the first call, not at construction.
                            magaProperties.put(key.toString(), value.toString());
                        } catch (Exception e) {
                            MagaSdkLog.errorWithThrowable(TAG, "load magasdk.property in android assets directory error.", e);
                        }
                    }
                }
                // The success message is logged even when the file held no entries.
                if (MagaSdkLog.isLoggable(MagaSdkLog.LogEnable.InfoEnable)) {
                    MagaSdkLog.info(TAG, " load magasdk.property file in android assets directory succeed");
                }
            } catch (Exception e) {
                MagaSdkLog.error(TAG, "load magasdk.property in android assets directory failed!");
            }
        }

        // Order matters: global headers are put last, so for a key "k" present in both maps the
        // header's value is returned.
        Map<String, String> allProperty = new HashMap<>();
        allProperty.putAll(magaProperties);
        if (!magaGlobalHeaders.isEmpty()) {
            allProperty.putAll(magaGlobalHeaders);
        }
        return allProperty;
    }

    /**
     * Names that StringUtils.isNotEmpty rejects are ignored; a null value makes the
     * ConcurrentHashMap put throw.
     */
    public void registerMagaGlobalProperty(@NonNull String property, @NonNull String value) {
        if (InstrumentAPI.support($surgeonFlag, "-1116879225")) {
            $surgeonFlag.surgeon$dispatch("-1116879225", new Object[]{this, property, value});
            return;
        }

        if (StringUtils.isNotEmpty(property)) {
            magaGlobalHeaders.put(property, value);
        }
    }

    /**
     * Removes only global headers; file-loaded and SDK properties stay, and the asset file is not
     * reloaded.
     */
    public void clearMagaGlobalProperty() {
        if (InstrumentAPI.support($surgeonFlag, "-1312138405")) {
            $surgeonFlag.surgeon$dispatch("-1312138405", new Object[]{this});
            return;
        }

        magaGlobalHeaders.clear();
    }

    /**
     * Same rules as registerMagaGlobalProperty, but writes into magaProperties. There, a file
     * entry with the same key, loaded on the first getMagaExtProperties call, can later overwrite
     * the value.
     */
    public void registerMagaSdkProperty(@NonNull String property, @NonNull String value) {
        if (InstrumentAPI.support($surgeonFlag, "-1762018140")) {
            $surgeonFlag.surgeon$dispatch("-1762018140", new Object[]{this, property, value});
            return;
        }

        if (StringUtils.isNotEmpty(property)) {
            magaProperties.put(property, value);
        }
    }

    /**
     * Because loadPropertyFlag stays set, the asset file is not read again, so its values are gone
     * for this instance as well.
     */
    public void clearMagaSdkProperty() {
        if (InstrumentAPI.support($surgeonFlag, "677780520")) {
            $surgeonFlag.surgeon$dispatch("677780520", new Object[]{this});
            return;
        }

        magaProperties.clear();
    }
    /**
     * Private, so instances come only from Builder.
     */
    private InitConfig() {
    }

    /**
     * Collects values through chained setters; nothing is checked until build or
     * buildWithNoDefault, and one builder can produce several configs.
     */
    public static class Builder {

        private String appName;
        private String imei;
        private String imsi;
        private String channelId;
        private String gateWayConfig;
        private String version;
        private int versionCode;
        private String buildId;
        private boolean isDebug;
        private String defaultDomain;
        private String dnsParams;
        /**
         * Defaults are HTTP and the ONLINE environment unless the setters change them.
         */
        private ProtocolEnum protocolEnum = ProtocolEnum.HTTP;
        public EnvModeEnum envMode = EnvModeEnum.ONLINE;
        private Context context;
        private String utdid;

        /**
         * Read only by buildWithNoDefault; build() fills the matching config fields from Build and
         * PhoneInfo instead.
         */
        private String apiLevel;
        private String brand;
        private String model;
        private String width;
        private String height;
        private String screen;
        private String fr;
        private String uuid;
        private String initTime;
        private String mac;
        private String phoneBaseInfo;
        private static transient ISurgeon $surgeonFlag;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setAppName(String appName) {
            if (InstrumentAPI.support($surgeonFlag, "-1051705066")) {
                return (InitConfig.Builder) $surgeonFlag.surgeon$dispatch("-1051705066", new Object[]{this, appName});
            }

            this.appName = appName;
            return this;
        }

        public Builder setAppVersion(String version, int versionCode) {
            if (InstrumentAPI.support($surgeonFlag, "-140358146")) {
                return (InitConfig.Builder) $surgeonFlag.surgeon$dispatch("-140358146", new Object[]{this, version, versionCode});
            }

            this.version = version;
            this.versionCode = versionCode;
            return this;
        }

        public Builder setBuildId(String buildId) {
            if (InstrumentAPI.support($surgeonFlag, "1680365465")) {
                return (InitConfig.Builder) $surgeonFlag.surgeon$dispatch("1680365465", new Object[]{this, buildId});
            }

            this.buildId = buildId;
            return this;
        }

        public Builder setDebugAble(boolean isDebug) {
            if (InstrumentAPI.support($surgeonFlag, "157540491")) {
                return (InitConfig.Builder) $surgeonFlag.surgeon$dispatch("157540491", new Object[]{this, isDebug});
            }

            this.isDebug = isDebug;
            return this;
        }

        /**
         * A non-empty value here makes getMagaDomain ignore the environment table.
         */
        public Builder setDefaultDomain(String defaultDomain) {
            if (InstrumentAPI.support($surgeonFlag, "-444027811")) {
                return (InitConfig.Builder) $surgeonFlag.surgeon$dispatch("-444027811", new Object[]{this, defaultDomain});
            }

            this.defaultDomain = defaultDomain;
            return this;
        }

        /**
         * An empty or null id makes both build methods fall back to PhoneInfo.getUtdid.
         */
        public Builder setUtdId(String utdId) {
            if (InstrumentAPI.support($surgeonFlag, "822878658")) {
                return (InitConfig.Builder) $surgeonFlag.surgeon$dispatch("822878658", new Object[]{this, utdId});
            }

            this.utdid = utdId;
            return this;
        }

        public Builder setUUID(String uuid) {
            if (InstrumentAPI.support($surgeonFlag, "1299548419")) {
                return (InitConfig.Builder) $surgeonFlag.surgeon$dispatch("1299548419", new Object[]{this, uuid});
            }

            this.uuid = uuid;
            return this;
        }

        public Builder setProtocolEnum(ProtocolEnum protocolEnum) {
            if (InstrumentAPI.support($surgeonFlag, "-226814318")) {
                return (InitConfig.Builder) $surgeonFlag.surgeon$dispatch("-226814318", new Object[]{this, protocolEnum});
            }

            this.protocolEnum = protocolEnum;
            return this;
        }

        public Builder setEnvMode(EnvModeEnum envMode) {
            if (InstrumentAPI.support($surgeonFlag, "-1336087043")) {
                return (InitConfig.Builder) $surgeonFlag.surgeon$dispatch("-1336087043", new Object[]{this, envMode});
            }

            this.envMode = envMode;
            return this;
        }

        public Builder setChannelId(String channelId) {
            if (InstrumentAPI.support($surgeonFlag, "93137188")) {
                return (InitConfig.Builder) $surgeonFlag.surgeon$dispatch("93137188", new Object[]{this, channelId});
            }

            this.channelId = channelId;
            return this;
        }

        public Builder setGatewayConfig(String gatewayConfig) {
            if (InstrumentAPI.support($surgeonFlag, "-1509246468")) {
                return (InitConfig.Builder) $surgeonFlag.surgeon$dispatch("-1509246468", new Object[]{this, gatewayConfig});
            }

            this.gateWayConfig = gatewayConfig;
            return this;
        }

        /**
         * Copies the builder values and reads device details at build time: API level, brand,
         * model and OS release from Build; user agent, screen size and MAC from PhoneInfo; and
         * initTime from the current clock in milliseconds.
         */
        public InitConfig build() {
            if (InstrumentAPI.support($surgeonFlag, "983422975")) {
                return (InitConfig) $surgeonFlag.surgeon$dispatch("983422975", new Object[]{this});
            }

            InitConfig config = new InitConfig();
            config.appName = this.appName;
            config.context = this.context;
            config.version = this.version;
            config.versionCode = this.versionCode;
            config.buildId = this.buildId;
            config.isDebug = this.isDebug;
            config.protocolEnum = this.protocolEnum;
            config.envMode = this.envMode;
            config.channelId = this.channelId;
            config.gateWayConfig = this.gateWayConfig;
            config.apiLevel = String.valueOf(Build.VERSION.SDK_INT);
            config.brand = Build.BRAND;
            config.model = Build.MODEL;
            config.uuid = this.uuid;

            config.phoneBaseInfo = PhoneInfo.getUserAgent(this.context);

            // The screen point becomes two decimal strings, for example 1080 by 2340 gives width
            // "1080" and height "2340"; screen itself is left empty.
            Point point = PhoneInfo.getScreenSize(this.context);
            config.width = String.valueOf(point.x);
            config.height = String.valueOf(point.y);
            config.screen = "";
            config.fr = Build.VERSION.RELEASE;
            config.mac = PhoneInfo.getMacAddress(this.context);
            config.initTime = String.valueOf(System.currentTimeMillis());
            config.defaultDomain = this.defaultDomain;
            if (StringUtils.isEmpty(this.utdid)) {
                config.utdid = PhoneInfo.getUtdid(this.context);
            } else {
                config.utdid = this.utdid; // 注意这里用外界传递的
            }

            config.imei = imei;
            config.imsi = imsi;

            return config;
        }

        /**
         * Unlike build(), this takes device fields from the builder rather than from Build or
         * PhoneInfo and leaves phoneBaseInfo unset. Only utdid still falls back to PhoneInfo,
         * which needs the context.
         */
        public InitConfig buildWithNoDefault() {
            if (InstrumentAPI.support($surgeonFlag, "-1340857343")) {
                return (InitConfig) $surgeonFlag.surgeon$dispatch("-1340857343", new Object[]{this});
            }

            InitConfig config = new InitConfig();
            config.appName = this.appName;
            config.context = this.context;
            config.version = this.version;
            config.versionCode = this.versionCode;
            config.buildId = this.buildId;
            config.isDebug = this.isDebug;
            config.protocolEnum = this.protocolEnum;
            config.envMode = this.envMode;
            config.channelId = this.channelId;
            config.gateWayConfig = this.gateWayConfig;
            config.apiLevel = this.apiLevel;
            config.brand = this.brand;
            config.model = this.model;
            config.uuid = this.uuid;
            config.width = this.width;
            config.height = this.height;
            config.screen = this.screen;

            config.fr = this.fr;
            config.mac = this.mac;
            config.initTime = this.initTime;
            config.defaultDomain = this.defaultDomain;
            if (StringUtils.isEmpty(this.utdid)) {
                config.utdid = PhoneInfo.getUtdid(this.context);
            } else {
                config.utdid = this.utdid; // 注意这里用外界传递的
            }


            config.imei = imei;
            config.imsi = imsi;

            return config;
        }
    }
}
