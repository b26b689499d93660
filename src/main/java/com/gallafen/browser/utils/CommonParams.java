/*
 * Builds one JSON object of common parameters for requests: app key, OS and device model, CPU,
 * screen size, network type, channel, fixed build values, device and user identifiers, plus legacy
 * package entries and URL-encoded app-store tracking info. All puts share one try block, so a
 * failure anywhere is logged and the object comes back holding only the keys added before it,
 * never null.
 */
package com.gallafen.browser.utils;

import android.os.Build;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.gallafen.base.common.AppStoreTrackHolder;
import com.gallafen.base.common.AppStoreTrackInfo;
import com.gallafen.base.common.DeviceIdentity;
import com.gallafen.base.common.DeviceInfoCacheHelper;
import com.gallafen.base.common.NetworkUtils;
import com.gallafen.base.common.OldPkgInfoUtil;
import com.gallafen.mall.login.api.UserLoginHelper;
import com.r2.diablo.arch.library.base.util.ChannelUtil;
import com.r2.diablo.arch.library.base.util.ScreenUtils;
import com.r2.diablo.base.DiablobaseApp;
import com.r2.diablo.hotpatch.PatchVersionStore;

import context.AppContextHolder;
import logging.Logger2;
import app.security.SecurityHelper;

import java.net.URLEncoder;
import java.util.List;

public class CommonParams {
    /**
     * Hook field: when a hook is registered for getCommonParams, its dispatch result is returned
     * and the body below is skipped.
     */
    private static transient ISurgeon $surgeonFlag;

    /**
     * 获取公共参数
     */
    public static JSONObject getCommonParams() {
        if (InstrumentAPI.support($surgeonFlag, "1311478575")) {
            return (JSONObject) $surgeonFlag.surgeon$dispatch("1311478575", new Object[0]);
        }
        // Created before the try so the partial object can still be returned after an exception.
        JSONObject json = new JSONObject();
        try {
            json.put("app_key", DiablobaseApp.getInstance().getOptions().getAppKey());
            // 获取Android操作系统版本
            json.put("osver", Build.VERSION.RELEASE);
            // 获取Android操作系统版本
            json.put("osver_int", String.valueOf(Build.VERSION.SDK_INT));
            // 获取Android操作系统品牌
            json.put("brand", Build.BRAND);
            // 获取Android操作系统型号
            json.put("mode", Build.MODEL);
            // 获取Android操作系统型号
            json.put("model", Build.MODEL);
            // 获取设备支持的cpu 型号等
            json.put("cpu", ScreenUtils.getCpuInfo());
            // 获取imei
            json.put("imei", DeviceInfoCacheHelper.getImei());
            // 获取imsi
            json.put("imsi", DeviceInfoCacheHelper.getImsi());
            // 获取wifi mac地址
            json.put("mac", DeviceInfoCacheHelper.getMacAddress());

            // 获取像素
            json.put("pixels", ScreenUtils.getScreenWidth() + "x" + ScreenUtils.getScreenHeight());

            // 获取网络类型
            json.put("nettype", NetworkUtils.getNetworkType(AppContextHolder.getInstance().getContext()));

            // 扩平台信息
            json.put("platform", "JYM_APP");
            // 端类型
            json.put("terminal", "android");
            // 包名
            json.put("pkg", "com.gallafen.gcmall");
            //channel_id
            json.put("channelId", ChannelUtil.getChannelId());
            // 版本
            json.put("versionName", "9.30.3");
            // 版本code
            json.put("versionCode", String.valueOf(9303));
            // 补丁版本
            json.put("patchVersion", String.valueOf(PatchVersionStore.getSavedPatchVersion()));
            // 构建时间
            json.put("build", "20250717134658");

            // uuid
            DeviceIdentity deviceIdentity = DeviceIdentity.INSTANCE;
            // Both uuid and oaid come from the same DeviceIdentity instance; oaid holds
            // getDeviceId.
            json.put("uuid", deviceIdentity.getUuid());
            // utdid
            json.put("utdid", ScreenUtils.getUtdid());
            json.put("oaid", deviceIdentity.getDeviceId());
            json.put("uid", UserLoginHelper.INSTANCE.getUid());
            json.put("umidToken", SecurityHelper.getUmidToken2());
            //android  id
            json.put("androidId", DeviceInfoCacheHelper.getAndroidId());
            // Each entry is put under its own key, so one equal to a built-in key replaces that
            // value; an entry keyed "uid" would overwrite the login uid set above.
            List<OldPkgInfoUtil.OldPkgInfo> oldPkgInfoList = OldPkgInfoUtil.INSTANCE.getOldPkgInfos();
            if (!oldPkgInfoList.isEmpty()) {
                for (OldPkgInfoUtil.OldPkgInfo item : oldPkgInfoList) {
                    json.put(item.getKey(), item.getValue());
                }
            }
            //设置appStoreTrackInfo参数
            AppStoreTrackInfo trackInfo = AppStoreTrackHolder.INSTANCE.getTrackInfo();
            // Without track info the appStoreTrackInfo key is simply absent.
            if (trackInfo != null) {
                // The JSON text is URL-encoded as UTF-8 before being stored, so "{" becomes "%7B"
                // and spaces become "+".
                json.put("appStoreTrackInfo", URLEncoder.encode(trackInfo.toJsonString(), "utf-8"));
            }
        } catch (Exception e) {
            // Logged instead of thrown; the keys put before the failure stay in the returned
            // object.
            Logger2.error(e);
        }
        return json;
    }
}
