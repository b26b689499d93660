/*
 * Sends one-way reports about the device, the app and user events to a server, and only logs the
 * result of each call. Each method builds a RequestParams2, creates OldHttpApi through
 * MtopServiceFactory, enqueues the call and logs success or the Throwable; no result goes back to
 * callers. The methods share state through the GlobalContext storage. The flags
 * "key_first_open_request", "key_invitation_code_request" and "promote" stop the first-open,
 * invitation and event-type-1 reports from being repeated. Each flag is written at a different
 * point, so the three behave differently when a request fails.
 */
package com.gallafen.mall.member.model;

import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;

import com.gallafen.base.common.AppStoreTrackInfo;
import com.gallafen.base.common.AppTrace;
import com.gallafen.base.common.CommonUtil;
import com.gallafen.base.common.DeviceId;
import com.gallafen.base.common.DeviceInfoHelper;
import com.gallafen.base.common.TrackInfoCache;
import com.gallafen.common.mtop.DiabloDataResult;
import com.gallafen.common.mtop.MtopServiceFactory;
import com.gallafen.commonlibrary.cookie.SsidsUtil;
import com.gallafen.mall.api.OldHttpApi;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.Call;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.Callback;
import com.r2.diablo.arch.library.base.util.ChannelUtil;
import com.r2.diablo.arch.library.base.util.DeviceUtils;
import com.r2.diablo.arch.library.base.util.JsonUtils;
import request.RequestParams2;
import response.ApiResponse;

import java.util.HashMap;
import java.util.Map;

import app.GlobalContext;
import AppLog.Logger3;
import executor.ThreadUtils;

public class UserModel {
    /**
     * Sends the first-open report again on every call until one request reaches onResponse,
     * because the flag is written only there; a failed call, or a call made while an earlier one
     * is still pending, sends again.
     */
    public static void requestFirstOpen(String ssid) {
        if (GlobalContext.getInstance().getStorage().get("key_first_open_request", false)) {
            return;
        }

        RequestParams2.MtopRequestBuilder builder = RequestParams2.builder()
                .put("oaId", DeviceId.INSTANCE.getDeviceInfo())
                .put("imei", DeviceInfoHelper.getImei())
                .put("ssId", ssid)
                .put("deviceType", Build.MODEL)
                .put("versionCode", "9481")
                .put("versionName", "9.48.1");
        MtopServiceFactory.INSTANCE.create(OldHttpApi.class)
                .firstOpenRequest(builder.build())
                .enqueue(new Callback<DiabloDataResult<String>>() {
                    @Override
                    public void onResponse(Call<DiabloDataResult<String>> call, ApiResponse<DiabloDataResult<String>> response) {
                        Logger3.log("firstOpenRequest: onSuccess");
                        // The response body is not inspected, so any call that reaches onResponse
                        // stops later sends.
                        GlobalContext.getInstance().getStorage().put("key_first_open_request", true);
                    }

                    @Override
                    public void onFailure(Call<DiabloDataResult<String>> call, Throwable t) {
                        // The flag stays false here, so the next call retries.
                        Logger3.log(t);
                    }
                });
    }


    /**
     * 请求邀请码填写接口
     */
    public static void requestInvitationUser() {
        // The request goes out only while "key_invitation_code_request" is still false. Once it is
        // true, the method returns without sending.
        if (GlobalContext.getInstance().getStorage().get("key_invitation_code_request", false)) {
            return;
        }

        // The flag is written before the request is enqueued, so even a failed send is not
        // repeated.
        GlobalContext.getInstance().getStorage().put("key_invitation_code_request", true);

        RequestParams2.MtopRequestBuilder builder = RequestParams2.builder()
                .put("oaid", DeviceId.INSTANCE.getDeviceInfo())
                .put("imei", DeviceInfoHelper.getImei())
                .put("ssid", SsidsUtil.getSsids())
                .put("invitationCode", GlobalContext.getInstance().getStorage().get("key_invitation_code", ""));
        MtopServiceFactory.INSTANCE.create(OldHttpApi.class)
                .invitationUserRequest(builder.build())
                .enqueue(new Callback<DiabloDataResult<String>>() {
                    @Override
                    public void onResponse(Call<DiabloDataResult<String>> call, ApiResponse<DiabloDataResult<String>> response) {
                        Logger3.log("invitationUserRequest: onSuccess");
                        // Clearing the stored code after a reply keeps a later read from sending
                        // it again.
                        GlobalContext.getInstance().getStorage().put("key_invitation_code", "");
                    }

                    @Override
                    public void onFailure(Call<DiabloDataResult<String>> call, Throwable t) {
                        Logger3.log(t);
                        // The code is cleared on failure too, so together with the flag it is sent
                        // at most once.
                        GlobalContext.getInstance().getStorage().put("key_invitation_code", "");
                    }
                });
    }

    /**
     * Has no dedup flag, so each call sends a request; bizId is always 1 and scene is passed on
     * unchanged.
     */
    public static void uploadDevice(String scene) {
        RequestParams2.MtopRequestBuilder builder = RequestParams2.builder()
                .putInt("bizId", 1)
                .put("scene", scene);
        MtopServiceFactory.INSTANCE.create(OldHttpApi.class)
                .newUserUploadDevice(builder.build())
                .enqueue(new Callback<DiabloDataResult<String>>() {
                    @Override
                    public void onResponse(Call<DiabloDataResult<String>> call, ApiResponse<DiabloDataResult<String>> response) {
                        Logger3.log("uploadDevice: onSuccess");
                    }

                    @Override
                    public void onFailure(Call<DiabloDataResult<String>> call, Throwable t) {
                        Logger3.log(t);
                    }
                });
    }

    /**
     * Tells the app server that this device's user changed login state ("login", "logout"): the
     * device's context is saved under that scene, as uploadDevice does.
     */
    public static void notifyLoginState(String state) {
        // Only delegates, and the state string becomes the scene.
        uploadDevice(state);
    }

    public static void uploadPromote2(final long eventType) {
        Logger3.log("UserModel uploadPromote() called with: eventType = [" + eventType + "]");
        // On the main thread the method re-runs itself on the ThreadUtils executor and returns.
        // The second run sees a worker looper, so it goes on to the storage read, JSON work and
        // enqueue off the main thread.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    uploadPromote2(eventType);
                }
            });
            return;
        }

        // Only event type 1 is deduplicated. "promote" is set to "done" before the send, so a
        // later type-1 call returns even if this send fails. For example, calling with 1 twice
        // sends once and logs "already done" on the second call; other types send on every call.
        if (1 == eventType) {
            String isDone = GlobalContext.getInstance().getStorage().get("promote", "");
            if (!TextUtils.isEmpty(isDone)) {
                Logger3.log("UserModel uploadPromote, already done, return. eventType = [" + eventType + "]");
                return;
            }
            GlobalContext.getInstance().getStorage().put("promote", "done");
        }

        RequestParams2.MtopRequestBuilder builder = RequestParams2.builder()
                .putLong("eventType", eventType);

        Map<String, Object> extMap = new HashMap<>();
        extMap.put("oaid", AppTrace.getTraceOaid());
        extMap.put("android_id", DeviceInfoHelper.getSystemInfo());

        AppStoreTrackInfo huaweiStoreTrackInfo = TrackInfoCache.Companion.getCachedTrackInfo();
        // With no cached track info, extInfo carries just the oaid and android_id keys.
        if (huaweiStoreTrackInfo != null) {
            extMap.put("huaweiStoreJson", huaweiStoreTrackInfo.getTrackInfo());
        }

        // The map goes out as a single JSON string in the "extInfo" field, not as separate
        // parameters.
        String ext = JsonUtils.serialize(extMap);
        Logger3.log("UserModel uploadPromote extInfo: " + ext);
        builder.put("extInfo", ext);
        MtopServiceFactory.INSTANCE.create(OldHttpApi.class)
                .eventReport(builder.build())
                .enqueue(new Callback<DiabloDataResult<String>>() {
                    @Override
                    public void onResponse(Call<DiabloDataResult<String>> call, ApiResponse<DiabloDataResult<String>> response) {
                        Logger3.log("uploadPromote: onSuccess");
                    }

                    @Override
                    public void onFailure(Call<DiabloDataResult<String>> call, Throwable t) {
                        Logger3.log(t);
                    }
                });
    }

    public static void uploadUserDeviceInfo() {
        // Joins the real screen width and height with an "x", so 1080 and 2400 give "1080x2400".
        String resolution = DeviceUtils.getCurrentRealScreenWidth() + "x" + DeviceUtils.getCurrentRealScreenHeight();
        String model = android.os.Build.MODEL;
        String network = CommonUtil.getNetworkType(GlobalContext.getInstance().getApplication());
        String hardware = DeviceUtils.getHardware();
        // The field named imsi is filled from DeviceInfoHelper.getOaid().
        String imsi = DeviceInfoHelper.getOaid();
        String version = android.os.Build.VERSION.RELEASE;
        String uuid = DeviceId.INSTANCE.getDeviceUuid();

        // The JSON is built by string concatenation, not JsonUtils; a null value becomes the text
        // null inside quotes.
        String extendInfo = "{" +
                "\"deviceType\":\"" + model + "\"," +//手机型号
                "\"netType\":\"" + network + "\"," +//网络类型
                "\"cpu\":\"" + hardware + "\"," +
                "\"imsi\":\"" + imsi + "\"," +
                "\"terminal\":\"android\"," +
                "\"systemVersion\":\"" + version + "\"," +//系统版本号
                "\"uuid\":\"" + uuid + "\"," +
                "\"versionCode\":\"9481\"," +//应用版本号
                "\"versionName\":\"9.48.1\"," +//版本号
                "\"pixels\":\"" + resolution + "\"" +//分辨率
                "}";
        RequestParams2.MtopRequestBuilder builder = RequestParams2.builder()
                .put("oaId", DeviceId.INSTANCE.getDeviceInfo())
                .put("imei", DeviceInfoHelper.getImei())
                .put("utdid", DeviceUtils.getUtdid())
                .put("channelId", ChannelUtil.getChannelId2())
                .put("mac", DeviceInfoHelper.getAndroidId())
                .put("extendInfo", extendInfo);
        MtopServiceFactory.INSTANCE.create(OldHttpApi.class)
                .userUploadDevice(builder.build())
                .enqueue(new Callback<DiabloDataResult<String>>() {
                    @Override
                    public void onResponse(Call<DiabloDataResult<String>> call, ApiResponse<DiabloDataResult<String>> response) {
                        Logger3.log("uploadUserDeviceInfo: onSuccess");
                    }

                    @Override
                    public void onFailure(Call<DiabloDataResult<String>> call, Throwable t) {
                        Logger3.log(t);
                    }
                });
    }
}
