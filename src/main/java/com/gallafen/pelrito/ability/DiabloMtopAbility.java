/*
 * Forwards the JSON payload from aKAbilityData.h() to the bridge handler registered as
 * "DiabloMtop" under "dx", always asynchronously, and returns an executing result right away. The
 * answer reaches aKIAbilityCallback later. On success the result's text form is parsed into a
 * JSONObject; on failure a JSONObject result is passed on and anything else becomes null. Builder
 * fixes the bridge source used for each call.
 */
package com.gallafen.pelrito.ability;

import com.alibaba.fastjson.JSONObject;
import com.gallafen.common.ext.DiabloWebViewExtKtKt;
import com.r2.diablo.arch.library.base.util.JsonUtils;
import com.r2.diablo.base.webview.DiablobaseWebView;
import com.r2.diablo.base.webview.IWVBridgeSource;
import com.r2.diablo.base.webview.handler.IWVBridgeHandler;
import com.taobao.android.abilitykit.AKAbilityExecutingResult;
import com.taobao.android.abilitykit.AKAbilityFinishedErrorResult;
import com.taobao.android.abilitykit.AKAbilityFinishedResult;
import com.taobao.android.abilitykit.AKBaseAbility;
import com.taobao.android.abilitykit.AKIAbilityCallback;
import com.taobao.android.abilitykit.AKIBuilderAbility;
import com.taobao.android.abilitykit.e_2;
import com.taobao.android.abilitykit.g_2;
import com.taobao.android.abilitykit.h_2;

@Deprecated
public class DiabloMtopAbility extends AKBaseAbility {
    public static final long DIABLOMTOP = -2781863398794399499L;

    /**
     * Handed to the handler as the source of each request.
     */
    private final IWVBridgeSource mBridgeSource;

    private DiabloMtopAbility(IWVBridgeSource bridgeSource) {
        mBridgeSource = bridgeSource;
    }

    @Override
    protected e_2 onExecuteWithData(h_2 aKAbilityData, g_2 context, AKIAbilityCallback aKIAbilityCallback) {
        JSONObject params = aKAbilityData == null ? null : aKAbilityData.h();
        AppLog.Logger3.log("DiabloAbilityMtop execute " + params);

        IWVBridgeHandler handler = DiabloWebViewExtKtKt.getDiabloWVHandler(DiablobaseWebView.getInstance(),
                "DiabloMtop", "dx");
        if (handler != null) {
            //异步
            handler.handleAsync(mBridgeSource, "DiabloMtop", params, new IWVBridgeHandler.Callback() {
                @Override
                public void onHandlerCallback(boolean bSuccess, String msg, Object result) {
                    AppLog.Logger3.log("DiabloAbilityMtop onHandlerCallback " + bSuccess + " " + msg + ", " + result);

                    if (bSuccess) {
                        // The result goes through toString and JsonUtils.parseBean, so even a
                        // JSONObject result makes a string round trip; a null result is parsed as
                        // a null string.
                        JSONObject dataJson = JsonUtils.parseBean(result == null ? null : result.toString(), JSONObject.class);
                        aKIAbilityCallback.callback("success", new AKAbilityFinishedResult(dataJson));
                    } else {
                        JSONObject errorJson = result instanceof JSONObject ? (JSONObject) result : null;
                        aKIAbilityCallback.callback("failure", new AKAbilityFinishedErrorResult(errorJson));
                    }
                }
            });
        } else if (aKIAbilityCallback != null) {
            aKIAbilityCallback.callback("failure", new AKAbilityFinishedErrorResult((JSONObject) null));
        }

        return new AKAbilityExecutingResult();
    }

    public static class Builder implements AKIBuilderAbility {
        private final IWVBridgeSource mBridgeSource;

        public Builder(IWVBridgeSource bridgeSource) {
            mBridgeSource = bridgeSource;
        }

        @Override
        public DiabloMtopAbility build(Object o) {
            return new DiabloMtopAbility(mBridgeSource);
        }
    }
}
