/*
 * Deprecated ability that forwards its whole payload to the webview handler registered as
 * DiabloMtop and returns an executing result at once. The outcome arrives through the handler
 * callback. On success, the result's text form is parsed into a JSONObject for a finished result.
 * On failure, the result is passed as an error result only if it is already a JSONObject.
 */
package com.r2.diablo.arch.ability.kit;

import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.arch.library.base.util.JsonUtils;
import com.r2.diablo.base.webview.DiablobaseWebView;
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

import AppLog.Logger3;

@Deprecated
public class DiabloMtopAbility extends AKBaseAbility {

    public static final long DIABLOMTOP = -2781863398794399499L;
    private final IAbilityBridgeSource abilityBridgeSource;

    private DiabloMtopAbility(IAbilityBridgeSource bridgeSource) {
        abilityBridgeSource = bridgeSource;
    }

    @Override
    protected e_2 onExecuteWithData(final h_2 input, g_2 dataNode,
                                              final AKIAbilityCallback akiAbilityCallback) {
        // A null input sends a null payload to the handler.
        JSONObject payload = input == null ? null : input.h();
        Logger3.log("DiabloAbilityMtop execute " + payload);
        DiablobaseWebView.getInstance().getDiabloWVApiHandler("DiabloMtop")
                .handleAsync(abilityBridgeSource.getBridgeSource(), "DiabloMtop", payload, new IWVBridgeHandler.Callback() {
                    @Override
                    public void onHandlerCallback(boolean success, String msg, Object result) {
                        Logger3.log("DiabloAbilityMtop onHandlerCallback " + success + " " + msg + ", " + result);
                        if (success) {
                            // A null result is parsed from null text; any other type goes through
                            // toString before parsing.
                            JSONObject jo = JsonUtils.parseBean(result != null ? result.toString() : null, JSONObject.class);
                            akiAbilityCallback.callback("success",
                                    new AKAbilityFinishedResult(jo));
                        } else {
                            // A failure with any other result type reports a null error payload.
                            JSONObject jo = result instanceof JSONObject ? (JSONObject) result : null;
                            akiAbilityCallback.callback("failure",
                                    new AKAbilityFinishedErrorResult(jo));
                        }
                    }
                });
        // Returned regardless of the handler's progress; completion is reported only through
        // akiAbilityCallback.
        return new AKAbilityExecutingResult();
    }

    public static class Builder implements AKIBuilderAbility {

        private final IAbilityBridgeSource abilityBridgeSource;

        public Builder(IAbilityBridgeSource bridgeSource) {
            abilityBridgeSource = bridgeSource;
        }

        @Override
        public DiabloMtopAbility build(Object o) {
            // The build argument is ignored; each call makes a new instance.
            return new DiabloMtopAbility(abilityBridgeSource);
        }
    }
}
