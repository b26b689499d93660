/*
 * Builder-style SDK init configuration: setup() creates an empty instance, and each setter stores
 * a value and returns this for chaining. Some values are kept in public fields and some are only
 * passed into the ParamsBuilder; image access mode and utdid go to both. Custom service hosts are
 * collected in a map keyed by IMHost constants. Plugins are held in a list that setSdkPluginList
 * replaces.
 */
package cn.gardero.im.sdk.export.config;

import android.content.Context;

import cn.gardero.im.common.config.SdkPlugin;
import cn.gardero.im.common.network.IMHost;
import cn.gardero.im.common.network.ParamsBuilder;
import cn.gardero.im.sdk.export.token.ITokenProvider;
import cn.gardero.netadapter.host.NGEnv;

import f1.a_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * im sdk init config
 */
public final class IMSdkConfig {

    /**
     * app info
     */
    public String appId;
    public String appName;
    public String utdid;

    /**
     * token provider
     */
    public ITokenProvider tokenProvider;

    /**
     * image access mode
     */
    public String imageAccessMode;

    /**
     * environment
     */
    public NGEnv env = NGEnv.ONLINE;

    /**
     * debuggable
     */
    public boolean debuggable;

    /**
     * custom host
     */
    public Map<a_2, String> customHostMap = new HashMap<>(3);

    /**
     * params
     */
    public ParamsBuilder builder = new ParamsBuilder();

    /**
     * context
     */
    public Context context;

    /**
     * plugin
     */
    public List<SdkPlugin> sdkPluginList = new ArrayList<>();

    /**
     * Private, so instances come only from setup().
     */
    private IMSdkConfig() {
    }

    public IMSdkConfig setImageAccessMode(String accessMode) {
        this.imageAccessMode = accessMode;
        // Mirrored into the params builder as well as the field, so both carry the same value.
        builder.setImageAccessMode(accessMode);
        return this;
    }

    public IMSdkConfig setUtdid(String utdid) {
        this.utdid = utdid;
        builder.setUtdid(utdid);
        return this;
    }

    /**
     * Entry point of the chain; each call returns a new config with env ONLINE, an empty host map,
     * a new ParamsBuilder and an empty plugin list.
     */
    public static IMSdkConfig setup() {
        return new IMSdkConfig();
    }

    public IMSdkConfig setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public IMSdkConfig setAppName(String appName) {
        this.appName = appName;
        return this;
    }

    public IMSdkConfig setAppVer(String appVer) {
        // App version, IMEI, IMSI and MAC are kept only in the params builder, with no field on
        // this class.
        builder.setAppVer(appVer);
        return this;
    }

    public IMSdkConfig setContext(Context context) {
        this.context = context;
        return this;
    }

    /**
     * DispatcherService host
     *
     * @param host host
     */
    public IMSdkConfig setCustomDispatcherServiceHost(String host) {
        // A null host is ignored so an earlier value stays; a second non-null call overwrites the
        // first.
        if (host != null) {
            customHostMap.put(IMHost.DISPATCHER_SERVICE, host);
        }
        return this;
    }

    /**
     * IMBizService host
     *
     * @param host host
     */
    public IMSdkConfig setCustomIMBizServiceHost(String host) {
        if (host != null) {
            customHostMap.put(IMHost.IM_BIZ_SERVICE, host);
        }
        return this;
    }

    /**
     * LogService host
     *
     * @param host host
     */
    public IMSdkConfig setCustomLogServiceHost(String host) {
        if (host != null) {
            customHostMap.put(IMHost.LOG_SERVICE, host);
        }
        return this;
    }

    public IMSdkConfig setDebuggable(boolean debuggable) {
        this.debuggable = debuggable;
        return this;
    }

    public IMSdkConfig setEnv(NGEnv env) {
        // Stored as given, so passing null replaces the ONLINE default with null.
        this.env = env;
        return this;
    }

    public IMSdkConfig setImei(String imei) {
        builder.setImei(imei);
        return this;
    }

    public IMSdkConfig setImsi(String imsi) {
        builder.setImsi(imsi);
        return this;
    }

    public IMSdkConfig setMac(String mac) {
        builder.setMac(mac);
        return this;
    }

    public IMSdkConfig setSdkPluginList(List<SdkPlugin> sdkPluginList) {
        // The given list replaces the default one by reference; calling with null leaves the field
        // null.
        this.sdkPluginList = sdkPluginList;
        return this;
    }

    public IMSdkConfig setTokenProvider(ITokenProvider tokenProvider) {
        this.tokenProvider = tokenProvider;
        return this;
    }

}
