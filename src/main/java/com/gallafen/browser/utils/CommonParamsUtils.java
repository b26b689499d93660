/*
 * Builds a flat JSON object of device, app build, network, login and identifier fields, plus an
 * optional URL-encoded store-tracking entry. getCommonParams reads every value from static helpers
 * and singletons on each call and keeps no cache, so results can change between calls as login or
 * network state changes.
 */
package com.gallafen.browser.utils;

import android.os.Build;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import log.AppLog;
import app.GlobalContext;
import app.security2.SecurityHelper;
import com.gallafen.base.common.AppStoreTrackInfo;
import com.gallafen.base.common.CommonUtil;
import com.gallafen.base.common.DeviceId;
import com.gallafen.base.common.DeviceInfoHelper;
import com.gallafen.base.common.OldPkgInfoUtil;
import com.gallafen.base.common.TrackInfoCache;
import com.gallafen.mall.login.api.UserLoginHelper;
import com.r2.diablo.arch.library.base.util.ChannelUtil;
import com.r2.diablo.arch.library.base.util.DeviceUtils;
import com.r2.diablo.base.DiablobaseApp;
import com.r2.diablo.hotpatch.InstantPatchVersion;

import java.net.URLEncoder;
import java.util.List;

public class CommonParamsUtils {
    /** @noinspection all */
    private transient static ISurgeon $surgeonFlag;

    public static JSONObject getCommonParams() {
        ISurgeon iSurgeon = $surgeonFlag;
        // When a dispatch is registered for this key, its result is cast and returned instead of
        // the object built below.
        if (InstrumentAPI.support(iSurgeon, "1311478575")) {
            return (JSONObject) iSurgeon.surgeon$dispatch("1311478575", new Object[0]);
        } else {
            JSONObject jsonObject = new JSONObject();
            // Every put shares this one try block. An exception from any helper is logged below
            // and the partly filled object is still returned, so the keys after the failing call
            // are absent.
            try {
                jsonObject.put("app_key", DiablobaseApp.getInstance().getOptions().getAppKey());
                jsonObject.put("osver", Build.VERSION.RELEASE);
                jsonObject.put("osver_int", String.valueOf(Build.VERSION.SDK_INT));
                jsonObject.put("brand", Build.BRAND);
                jsonObject.put("mode", Build.MODEL);
                jsonObject.put("model", Build.MODEL);
                jsonObject.put("cpu", DeviceUtils.getHardware());
                jsonObject.put("imei", DeviceInfoHelper.getImei());
                jsonObject.put("imsi", DeviceInfoHelper.getOaid());
                jsonObject.put("mac", DeviceInfoHelper.getAndroidId());
                String currentRealScreenWidth = String.valueOf(DeviceUtils.getCurrentRealScreenWidth());
                String currentRealScreenHeight = String.valueOf(DeviceUtils.getCurrentRealScreenHeight());
                // The real screen size is joined as width x height. For example, 1080 and 2340
                // give "1080x2340".
                jsonObject.put("pixels", currentRealScreenWidth + "x" + currentRealScreenHeight);
                jsonObject.put("nettype", CommonUtil.getNetworkType(GlobalContext.getInstance().getApplication()));
                jsonObject.put("platform", "JYM_APP");
                jsonObject.put("terminal", "android");
                jsonObject.put("pkg", "com.gallafen.gcmall");
                jsonObject.put("channelId", ChannelUtil.getChannelId2());
                jsonObject.put("versionName", "9.48.1");
                // The version code is stored as a string, like the other numeric fields here.
                jsonObject.put("versionCode", String.valueOf(9481));
                jsonObject.put("patchVersion", String.valueOf(InstantPatchVersion.getVersion()));
                jsonObject.put("build", "20261119171035");
                jsonObject.put("uuid", DeviceId.INSTANCE.getDeviceUuid());
                jsonObject.put("utdid", DeviceUtils.getUtdid());
                jsonObject.put("oaid", DeviceId.INSTANCE.getDeviceInfo());
                jsonObject.put("uid", UserLoginHelper.INSTANCE.getUid());
                jsonObject.put("umidToken", SecurityHelper.getUmidToken2());
                jsonObject.put("androidId", DeviceInfoHelper.getSystemInfo());
                // Each entry supplies its own key. JSONObject.put replaces existing values, so a
                // key equal to one set above overwrites that earlier value.
                List<OldPkgInfoUtil.OldPkgInfo> oldPkgInfos = OldPkgInfoUtil.INSTANCE.getOldPkgInfos();
                if (!oldPkgInfos.isEmpty()) {
                    for(OldPkgInfoUtil.OldPkgInfo oldPkgInfo : oldPkgInfos){
                        jsonObject.put(oldPkgInfo.getKey(), oldPkgInfo.getValue());
                    }
                }
                // Tracking info is added only when a cached value exists. Its JSON text is
                // URL-encoded as UTF-8 and stored as a single string value.
                AppStoreTrackInfo appStoreTrackInfo = TrackInfoCache.Companion.getCachedTrackInfo();
                if (appStoreTrackInfo != null) {
                    String encodeText = URLEncoder.encode(appStoreTrackInfo.toJsonString(), "utf-8");
                    jsonObject.put("appStoreTrackInfo", encodeText);
                }
            } catch (Exception e) {
                AppLog.error(e);
            }
            // This branch returns the object even after an exception, so it yields at least an
            // empty object and never null.
            return jsonObject;
        }
    }
}
