/*
 * Assembles the common request parameters into one encrypted string and caches it. getPublicParams
 * builds a fresh map of per-request values, then, under the class lock, compares it with the map
 * used last time. Only when the cache is empty or the maps differ does it merge device values,
 * those request values and the network type into a JSON object, encrypt its text with
 * SecurityHelper, and store both the map and the result. Device values are built once per process
 * and reused.
 */
package com.gallafen.mall.utils;

import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.gallafen.base.common.CommonUtil;
import com.gallafen.base.common.DeviceId;
import com.gallafen.base.common.DeviceInfoHelper;
import com.gallafen.base.common.OldPkgInfoUtil;
import com.gallafen.mall.login.api.UserLoginHelper;
import com.r2.diablo.arch.library.base.util.ChannelUtil;
import com.r2.diablo.arch.library.base.util.DeviceUtils;
import com.r2.diablo.base.DiablobaseApp;
import com.r2.diablo.hotpatch.InstantPatchVersion;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.GlobalContext;
import app.security2.SecurityHelper;
import nav.SsidProvider;
import nav.SsidProviderHolder;

public class PublicParams {

    /**
     * Built lazily by getDeviceParams and never replaced once set.
     */
    private static Map<String, Object> baseParams;

    private static Map<String, Object> lastParams;
    private static String cachedParams = "";

    /**
     * Later puts win: keys in extra replace the standard entries, and old-package entries replace
     * both. ssids and uid appear only when a provider exists or the uid is non-empty, so gaining
     * or losing them also counts as a change in getPublicParams.
     */
    private static Map<String, Object> buildRequestParams(JSONObject extra) {
        Map<String, Object> params = new HashMap<>();

        params.put("useragent", UserAgentUtils.getUserAgent(
                GlobalContext.getInstance().getApplication()));
        params.put("oaid", DeviceId.INSTANCE.getDeviceInfo());
        params.put("umid_token", SecurityHelper.getUmidToken2());
        params.put("personalRecommend", GlobalContext.getInstance().getStorage().get("personalRecommend",""));
        SsidProvider ssidProvider = SsidProviderHolder.INSTANCE.getProvider();
        if (ssidProvider != null) {
            params.put("ssids", ssidProvider.getSsid());
        }

        String uid = UserLoginHelper.INSTANCE.getUid();
        if (!TextUtils.isEmpty(uid)) {
            params.put("uid", uid);
        }
        // 增量更新版本
        params.put("patch_version",String.valueOf(InstantPatchVersion.getVersion()));


        if (extra != null) {
            params.putAll(extra);
        }
        List<OldPkgInfoUtil.OldPkgInfo> list = OldPkgInfoUtil.INSTANCE.getOldPkgInfos();
        if (!list.isEmpty()) {
            for (OldPkgInfoUtil.OldPkgInfo oldPkgInfo : list) {
                params.put(oldPkgInfo.getKey(), oldPkgInfo.getValue());
            }
        }
        return params;
    }

    public static String getPublicParams(JSONObject extra) {
        // Built outside the lock, so concurrent callers may gather these values in parallel while
        // the compare and store stay serialized.
        Map<String, Object> params = buildRequestParams(extra);

        synchronized (PublicParams.class) {
        // Only the request map is compared; the network type and device values are read into the
        // string only when this comparison forces a rebuild. Map.equals compares entries, so a
        // rebuilt map with equal values reuses the cached string.
        if (TextUtils.isEmpty(cachedParams) || !params.equals(lastParams)) {
            JSONObject publicParam = new JSONObject();
            // Merge order matters: request values override device values with the same key, and
            // networkType, put last, overrides both.
            publicParam.putAll(getDeviceParams()); // 数据基本不变
            publicParam.putAll(params);
            publicParam.putAll(getNetworkParams());
            lastParams = params;
            cachedParams = SecurityHelper.encryptWithKey("PublicParameter", publicParam.toString());
        }

        return cachedParams;
        }
    }

    private static Map<String, Object> getDeviceParams() {
        // Double-checked creation; this also runs inside getPublicParams' lock on the same class
        // monitor, which is reentrant, so the nested synchronized does not block.
        if (baseParams == null) {
            synchronized (PublicParams.class) {
                if (baseParams == null) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("imsi", DeviceInfoHelper.getOaid());
                    params.put("imei", DeviceInfoHelper.getImei());
                    params.put("plat", "JYM_APP");
                    params.put("platform", "JYM_APP");
                    params.put("ut", DeviceUtils.getUtdid());
                    params.put("ver", "9.48.1");
                    params.put("vername", "9.48.1");
                    params.put("vc", 9481);
                    params.put("vercode", 9481);
                    params.put("terminal", "android");
                    params.put("android_id", DeviceInfoHelper.getSystemInfo());
                    params.put("pkg", "com.gallafen.gcmall");
                    params.put("osver", Build.VERSION.RELEASE);
                    params.put("osver_int", String.valueOf(Build.VERSION.SDK_INT));
                    params.put("brand", Build.BRAND);
                    params.put("model", Build.MODEL);
                    params.put("cpu", DeviceUtils.getHardware());
                    params.put("app_key", DiablobaseApp.getInstance().getOptions().getAppKey());
                    params.put("uuid",DeviceId.INSTANCE.getDeviceUuid());
                    params.put("utdid",DeviceUtils.getUtdid());
                    params.put("androidId", DeviceInfoHelper.getSystemInfo());
                    params.put("ch", ChannelUtil.getChannelId2());
                    params.put("pixels", DeviceUtils.getCurrentRealScreenWidth()
                            + "x" + DeviceUtils.getCurrentRealScreenHeight());
                    params.put("build","20261119171035");
                    params.put("versionName","9.48.1");
                    params.put("versionCode",9481);
                    params.put("packageName","com.gallafen.gcmall");
                    params.put("ieuAppCode", "JYM_ANDROID_APP");
                    params.put("abi",DeviceInfoHelper.getCpuAbi());
                    baseParams = params;
                }
            }
        }
        return baseParams;
    }

    private static Map<String, Object> getNetworkParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("networkType", CommonUtil.getNetworkType(GlobalContext.getInstance().getApplication()));
        return params;
    }

    public static String getDefaultPublicParams() {
        // A null extra adds no caller keys, so repeated calls with unchanged request values return
        // the same cached string.
        return getPublicParams(null);
    }
}
