// Stand-in for the MTOP SDK (mtopsdk): per-instance settings (headers and other params, domains,
// app key index, version, call factory, cache); Mtop reads the HEADER params into each request.
package mtopsdk.mtop.intf;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import mtopsdk.mtop.domain.EnvModeEnum;

public class MtopSetting {
    private static final Map<String, Map<String, String>> PARAMS = new ConcurrentHashMap<>();
    private static volatile Object configListener;

    private static String key(String instanceId, String type) {
        return (instanceId == null || instanceId.isEmpty() ? Mtop.DEFAULT_INSTANCE_ID : instanceId) + "|" + type;
    }

    public static void setParam(String instanceId, String type, String key, String value) {
        if (key == null || value == null) {
            return;
        }
        PARAMS.computeIfAbsent(key(instanceId, type), k -> new ConcurrentHashMap<>()).put(key, value);
    }

    public static void removeParam(String instanceId, String type, String key) {
        Map<String, String> map = PARAMS.get(key(instanceId, type));
        if (map != null && key != null) {
            map.remove(key);
        }
    }

    static Map<String, String> params(String instanceId, String type) {
        Map<String, String> map = PARAMS.get(key(instanceId, type));
        return map == null ? Collections.<String, String>emptyMap() : new HashMap<>(map);
    }

    /**
     * This stub only stores these domains as DOMAIN params, and Mtop reads only the HEADER params.
     * The MTOP SDK instead uses them to choose the gateway host for each env mode.
     */
    public static void setMtopDomain(String instanceId, String onlineDomain, String preDomain, String dailyDomain) {
        setParam(instanceId, "DOMAIN", EnvModeEnum.ONLINE.name(), onlineDomain);
        setParam(instanceId, "DOMAIN", EnvModeEnum.PREPARE.name(), preDomain);
        setParam(instanceId, "DOMAIN", EnvModeEnum.TEST.name(), dailyDomain);
    }

    public static void setAppKeyIndex(String instanceId, int onlineIndex, int dailyIndex) {
        setParam(instanceId, "CONFIG", "appKeyIndex.online", String.valueOf(onlineIndex));
        setParam(instanceId, "CONFIG", "appKeyIndex.daily", String.valueOf(dailyIndex));
    }

    public static void setAppVersion(String instanceId, String appVersion) {
        setParam(instanceId, "CONFIG", "appVersion", appVersion);
    }

    public static void setCacheImpl(String instanceId, Object cacheImpl) {
        Mtop.instance(instanceId, null).getMtopConfig().cacheImpl = cacheImpl;
    }

    public static void setCallFactoryImpl(String instanceId, mtopsdk.network.Call.Factory callFactory) {
        Mtop.instance(instanceId, null).getMtopConfig().callFactory = callFactory;
    }

    public static void setMtopConfigListener(Object listener) {
        configListener = listener;
    }
}
