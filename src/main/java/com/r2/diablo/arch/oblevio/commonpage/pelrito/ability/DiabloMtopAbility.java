/*
 * Sends a request through the webview bridge handler registered under the "DiabloMtop" branch,
 * then reports the outcome to the ability framework asynchronously. Each execution returns an
 * executing result at once. Later, the bridge callback fires the ability callback with "success"
 * and a parsed JSON result, or with "failure" and an error result. Instances come only from the
 * nested Builder, because the constructor is private; the Builder supplies the
 * IUltronBridgeSource.
 */
package com.r2.diablo.arch.oblevio.commonpage.pelrito.ability;

import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.arch.library.base.util.JsonUtils;
import com.r2.diablo.arch.oblevio.commonpage.page.provider.IUltronBridgeSource;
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

import logging.Logger;

/**
 * Mtop api 请求抽象出来的公共 ability，在 DX 模块中进行 Mtop 请求调用。
 *
 */
@Deprecated
public class DiabloMtopAbility extends AKBaseAbility {

    public static final long DIABLOMTOP = -2781863398794399499l;
    /**
     * Set once from the Builder. getBridgeSource is called on it at each execution, so the source
     * is fetched at call time rather than cached here.
     */
    private final IUltronBridgeSource mBridgeSource;

    @Override
    protected e_2 onExecuteWithData(h_2 akAbilityData, g_2 akAbilityContext,
                                    final AKIAbilityCallback akiAbilityCallback) {
        // A null ability data gives null input, which is still handed to the bridge instead of
        // ending early.
        JSONObject data = akAbilityData == null ? null : akAbilityData.h();
        Logger.info("DiabloAbilityMtop execute " + data);
        String branch = "DiabloMtop";
        // The same string serves as both the handler lookup key and the api name passed to
        // handleAsync.
        IWVBridgeHandler iwvBridgeHandler = DiablobaseWebView.getInstance().getDiabloWVApiHandler(branch);
        iwvBridgeHandler.handleAsync(mBridgeSource.getBridgeSource(), branch, data, new IWVBridgeHandler.Callback() {
            @Override
            public void onHandlerCallback(boolean success, String api, Object result) {
                Logger.info("DiabloAbilityMtop onHandlerCallback " + success + " " + api + ", " + result);
                if (success) {
                    // On success, the result is turned into text and parsed into a JSONObject; a
                    // null result is passed on as null text.
                    JSONObject resultJson = JsonUtils.parseBean(result != null ? result.toString() : null, JSONObject.class);
                    akiAbilityCallback.callback("success", new AKAbilityFinishedResult(resultJson));
                } else {
                    // On failure, only a result that is already a JSONObject is kept; any other
                    // type, such as a string, becomes null in the error result.
                    JSONObject resultJson = result instanceof JSONObject ? (JSONObject) result : null;
                    akiAbilityCallback.callback("failure", new AKAbilityFinishedErrorResult(resultJson));
                }
            }
        });
        // Returned while the bridge call is still pending; the real outcome arrives only through
        // akiAbilityCallback.
        return new AKAbilityExecutingResult();
    }

    private DiabloMtopAbility(IUltronBridgeSource mBridgeSource) {
        this.mBridgeSource = mBridgeSource;
    }

    public static class Builder implements AKIBuilderAbility {

        private final IUltronBridgeSource ultronBridgeSource;

        public Builder(IUltronBridgeSource ultronBridgeSource) {
            this.ultronBridgeSource = ultronBridgeSource;
        }

        /**
         * The argument is ignored, and each call makes a new ability that shares the Builder's
         * bridge source.
         */
        @Override
        public DiabloMtopAbility build(Object o) {
            return new DiabloMtopAbility(ultronBridgeSource);
        }
    }
}
