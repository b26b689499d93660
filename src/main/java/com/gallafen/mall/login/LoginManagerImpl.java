/*
 * Collects device identifiers from DeviceInfoHelper and android.os.Build fields into a DeviceInfo.
 * It serialises that object to JSON with Gson and sends the JSON as the deviceInfo request
 * parameter through the OldHttpApi service created by MtopServiceFactory. The request is enqueued
 * asynchronously, so reportDeviceInfo returns before any reply arrives. The callback only logs the
 * outcome and changes no state.
 */
package com.gallafen.mall.login;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.google.gson.Gson;
import com.gallafen.base.common.DeviceInfoHelper;
import com.gallafen.common.mtop.DiabloDataResult;
import com.gallafen.common.mtop.MtopServiceFactory;
import com.gallafen.commonlibrary.log.LogUtil;
import com.gallafen.mall.api.OldHttpApi;
import com.gallafen.mall.login.bean.DeviceInfo;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.Call;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.Callback;

import response.ApiResponse;
import applog.AppLogger;
import request.RequestParams2;

public class LoginManagerImpl implements LoginManager {
    /**
     * When InstrumentAPI.support accepts a method's id for this flag, that method's call is sent
     * to surgeon$dispatch and its own body does not run. The anonymous callback declares its own
     * flag and checks it the same way.
     */
    private static transient ISurgeon $surgeonFlag;

    /**
     * 上报设备信息
     */
    @Override
    public void reportDeviceInfo() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1175296410")) {
            surgeon.surgeon$dispatch("-1175296410", new Object[]{this});
            return;
        }
        // Each field is filled from the helper or Build value shown on its line. Check both sides
        // when editing, since the setter names and the helper names do not correspond one to one.
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setAndroidId(DeviceInfoHelper.getSystemInfo());
        deviceInfo.setDeviceId(DeviceInfoHelper.getImei());
        deviceInfo.setSubscriberId(DeviceInfoHelper.getOaid());
        deviceInfo.setMacAddress(DeviceInfoHelper.getAndroidId());
        deviceInfo.setModel(android.os.Build.MODEL);
        deviceInfo.setTags(android.os.Build.TAGS);
        deviceInfo.setHost(android.os.Build.HOST);
        deviceInfo.setDisplay(android.os.Build.DISPLAY);
        deviceInfo.setBootloader(android.os.Build.BOOTLOADER);
        deviceInfo.setSerial(android.os.Build.SERIAL);
        // Build.getRadioVersion may return null when the radio firmware version is unavailable.
        // Gson omits null fields by default, so that key can be missing from the JSON.
        deviceInfo.setRadioVersion(android.os.Build.getRadioVersion());
        deviceInfo.setHardware(android.os.Build.HARDWARE);
        deviceInfo.setDevice(android.os.Build.DEVICE);
        deviceInfo.setManufacturer(android.os.Build.MANUFACTURER);
        deviceInfo.setBrand(android.os.Build.BRAND);
        String deviceStr = new Gson().toJson(deviceInfo).toString();
        // Writes the complete serialised device JSON to the app log before the request is sent.
        AppLogger.log("mtop$:====" + deviceStr);
        // enqueue runs the call asynchronously, and exactly one of onResponse or onFailure is
        // expected to receive the result.
        MtopServiceFactory
                .INSTANCE
                .create(OldHttpApi.class)
                .reportDeviceInfo(RequestParams2.builder().put("deviceInfo", deviceStr).build())
                .enqueue(new Callback<DiabloDataResult<String>>() {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public void onResponse(Call<DiabloDataResult<String>> call, ApiResponse<DiabloDataResult<String>> response) {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "1936879342")) {
                    surgeon.surgeon$dispatch("1936879342", new Object[]{this, call, response});
                    return;
                }
                // A missing response or an empty body is dropped silently. Only a present body is
                // logged through its toString.
                if ((response == null) || (null == response.body())) {
                    return;
                }
                LogUtil.i("LoginManagerImp", "reportDeviceInfo onSuccess  returnString--" + response.body().toString());
            }

            @Override
            public void onFailure(Call<DiabloDataResult<String>> call, Throwable throwable) {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "1749705053")) {
                    surgeon.surgeon$dispatch("1749705053", new Object[]{this, call, throwable});
                    return;
                }
                // Only the throwable's message is logged. The failure is not retried or reported
                // further.
                if (null != throwable) {
                    LogUtil.i("LoginManagerImp", "reportDeviceInfo onFailure  returnString--" + throwable.getMessage());
                }
            }
                    
          });
    }
}
