/*
 * Builds the auth service URLs for an OSS client and declares the operations a concrete credential
 * service must provide. Each URL method appends a fixed path to getServiceDomain(), which picks
 * the debug or the production host from OssRequestConfig.isDebug() on every call, and fills appId
 * into the query string. Each concrete method first asks InstrumentAPI whether the static
 * $surgeonFlag handles that method's key, and if so returns the handler's result instead of
 * running its own body.
 */
package com.r2.diablo.arch.component.oss.client.sts;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.List;

import config.OssRequestConfig;

public abstract class AbstractOssService {

    /**
     * Static handler checked at the top of each concrete method; while it does not support a key,
     * the method runs its normal body.
     */
    private static transient ISurgeon $surgeonFlag;

    private static final String DEBUG_DOMAIN = "https://daily-mcc-server.example/";

    /**
     * 返回当前服务的URL
     *
     * @return url
     */
    protected String getAuthSevice(String appId) {
        if (InstrumentAPI.support($surgeonFlag, "1413466320")) {
            return (String) $surgeonFlag.surgeon$dispatch("1413466320", new Object[]{this, appId});
        }
        // Example: with appId "a1" the URL ends in "apply?appId=a1". Both domains already end in a
        // slash, so the paths are appended without a leading one.
        return String.format(getServiceDomain() + "auth/mcc/v2/oss/tmp/apply?appId=%s", appId);
    }

    /**
     * 根据路径批量鉴权
     */
    protected String getAuthSeviceByPath(String appId) {
        if (InstrumentAPI.support($surgeonFlag,
                "-688582196")) {
            return (String) $surgeonFlag.surgeon$dispatch("-688582196", new Object[]{this, appId});
        }
        return String.format(getServiceDomain() + "auth/mcc/v2/oss/path/apply?appId=%s", appId);
    }

    /**
     * 返回获取token的服务URL
     */
    protected String getTokenSevice(String appId) {
        if (InstrumentAPI.support($surgeonFlag, "-745651359")) {
            return (String) $surgeonFlag.surgeon$dispatch("-745651359", new Object[]{this, appId});
        }
        return String.format(getServiceDomain() + "auth/mcc/v2/token?appId=%s", appId);
    }

    public String getCallbackUrl() {
        if (InstrumentAPI.support($surgeonFlag, "-1896560747")) {
            return (String) $surgeonFlag.surgeon$dispatch("-1896560747", new Object[]{this});
        }
        return getServiceDomain() + "oss/callback/app";
    }


    /**
     * Final so that subclasses cannot change the host. The debug flag is read on each call, so
     * URLs built after the flag changes use the new host.
     */
    public final String getServiceDomain() {
        if (InstrumentAPI.support($surgeonFlag, "-210246908")) {
            return (String) $surgeonFlag.surgeon$dispatch("-210246908", new Object[]{this});
        }
        if (OssRequestConfig.isDebug()) {
            return DEBUG_DOMAIN;
        } else {
            return "https://mcc.example/";
        }
    }

    /**
     * Package-private here; SdkOSSServiceImpl overrides both as public.
     */
    abstract ServAuth requestAuthCredential(String appId, String appSecret);

    abstract ServAuth requestAuthCredentialByPath(String appId, String appSecret, List<String> pathList);

    public abstract String staticEncryptStringEx(String plainText);

    public abstract ServToken getToken();

}
