/*
 * Sends this device's UTDID to the server together with the logged-in uid, choosing between two
 * OldHttpApi bind calls by the initiative flag. uploadDeviceId runs only in the main process and
 * only when the uid is not 0; otherwise it returns before any request. Requests go out
 * asynchronously through MtopServiceFactory. Responses are not inspected, and each failure commits
 * the same technical log event. Each method first lets a supporting ISurgeon take the call through
 * surgeon$dispatch.
 */
package com.gallafen.mall.push.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.gallafen.base.common.CommonUtil;
import com.gallafen.common.mtop.DiabloDataResult;
import com.gallafen.common.mtop.MtopServiceFactory;
import com.gallafen.common.stat.BizLogBuilder;
import com.gallafen.mall.api.OldHttpApi;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.Call;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.Callback;
import com.r2.diablo.arch.library.base.util.DeviceUtils;

import java.util.HashMap;
import java.util.Map;

import request.RequestParams2;

import app.login2.LoginState;

import response.ApiResponse;

@SuppressLint("NewApi")
public class PushUtil {
    private static transient ISurgeon $surgeonFlag;

    public static void uploadDeviceId(Context ctx, boolean initiative) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1387902611")) {
            surgeon.surgeon$dispatch("-1387902611", new Object[]{ctx, initiative});
            return;
        }
        // Calls from any other process of the app return here without sending a request.
        if (!CommonUtil.isMainProcess(ctx)) {
            return;
        }

        long uid = LoginState.getUid();
        // With uid 0 no request is made, and the UTDID is only written to the debug log under the
        // PushUtil tag.
        if (uid == 0) {
            Log.d("PushUtil", "uploadDeviceId uid=0 return utdid:\n" + DeviceUtils.getUtdid());
            return;
        }

        String did = DeviceUtils.getUtdid();
        Map<String, String> param = new HashMap<>();
        param.put("deviceId", did);
        // Only the initiative call carries the uid, as a decimal string. For uid 12345 the map
        // holds deviceId plus uid "12345".
        if (initiative) {
            param.put("uid", uid + "");
            MtopServiceFactory.INSTANCE.create(OldHttpApi.class)
                    .bindDeviceIdAndUidInitiative(RequestParams2.builder().params(param).build())
                    .enqueue(new Callback<DiabloDataResult<String>>() {
                        private static transient ISurgeon $surgeonFlag;

                        // The reply is not read; without a supporting ISurgeon this callback does
                        // nothing.
                        @Override
                        public void onResponse(Call<DiabloDataResult<String>> call, ApiResponse<DiabloDataResult<String>> response) {
                            ISurgeon surgeon = $surgeonFlag;
                            if (InstrumentAPI.support(surgeon, "-644042397")) {
                                surgeon.surgeon$dispatch("-644042397", new Object[]{this, call, response});
                            }
                        }

                        @Override
                        public void onFailure(Call<DiabloDataResult<String>> call, Throwable t) {
                            ISurgeon surgeon = $surgeonFlag;
                            if (InstrumentAPI.support(surgeon, "-522510776")) {
                                surgeon.surgeon$dispatch("-522510776", new Object[]{this, call, t});
                                return;
                            }
                            // A failure is only logged as a technical event, and the request is
                            // not retried.
                            BizLogBuilder.createTech("regloginistered_message_error").commit2();
                        }
                    });
        } else {
            // This path uses the same request building and failure logging, but calls
            // bindDeviceIdAndUid with deviceId as the only parameter.
            MtopServiceFactory.INSTANCE.create(OldHttpApi.class)
                    .bindDeviceIdAndUid(RequestParams2.builder().params(param).build())
                    .enqueue(new Callback<DiabloDataResult<String>>() {
                        private static transient ISurgeon $surgeonFlag;

                        @Override
                        public void onResponse(Call<DiabloDataResult<String>> call, ApiResponse<DiabloDataResult<String>> response) {
                            ISurgeon surgeon = $surgeonFlag;
                            if (InstrumentAPI.support(surgeon, "1041857538")) {
                                surgeon.surgeon$dispatch("1041857538", new Object[]{this, call, response});
                            }
                        }

                        @Override
                        public void onFailure(Call<DiabloDataResult<String>> call, Throwable t) {
                            ISurgeon surgeon = $surgeonFlag;
                            if (InstrumentAPI.support(surgeon, "971401673")) {
                                surgeon.surgeon$dispatch("971401673", new Object[]{this, call, t});
                                return;
                            }
                            BizLogBuilder.createTech("regloginistered_message_error").commit2();
                        }
                    });
        }
    }
}
