/*
 * Forwards an ability invocation to the static UltronDiabloAdatBridgeHandler.handle under the
 * action name "DiabloAdat", using the bridge source supplied through the Builder.
 * onExecuteWithData returns an executing result right away. Success or failure arrives later
 * through the bridge callback and is turned into a finished or finished-error result on the
 * ability callback.
 */
package com.r2.diablo.arch.oblevio.commonpage.pelrito.ability;

import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.arch.library.base.util.JsonUtils;
import com.r2.diablo.arch.oblevio.commonpage.gateway.dataprovider.UltronDiabloAdatBridgeHandler;
import com.r2.diablo.arch.oblevio.commonpage.page.provider.IUltronBridgeSource;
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

import applog.Logger3;

/**
 * Deprecated by {@link DiabloEventAbility}, which also handles the "DiabloAdat" action.
 */
@Deprecated
public class DiabloAdatAbility extends AKBaseAbility {
    public static final long DIABLOADAT = -2781863398794395663L;
    private static final String TAG = "DiabloAdatEvent";

    private final IUltronBridgeSource mBridgeSource;
    private final UltronDiabloAdatBridgeHandler mUltronDiabloAdatBridgeHandler;

    /**
     * Private, so instances come only from Builder.build; the source must be non-null because
     * onExecuteWithData dereferences it.
     */
    private DiabloAdatAbility(IUltronBridgeSource source) {
        mBridgeSource = source;
        mUltronDiabloAdatBridgeHandler = new UltronDiabloAdatBridgeHandler();
    }

    @Override
    protected e_2 onExecuteWithData(h_2 iDataContext, g_2 iExecuteContext, final AKIAbilityCallback akiAbilityCallback) {
        // A null data context yields a null input, which is still passed on to the bridge handler.
        JSONObject input = iDataContext == null?null:iDataContext.h();
        Logger3.info("DiabloAbilityAdat execute "+input);
        UltronDiabloAdatBridgeHandler.handle(mBridgeSource.getBridgeSource(), "DiabloAdat", input, new IWVBridgeHandler.Callback() {
            @Override
            public void onHandlerCallback(boolean success, String msg, Object result) {
                Logger3.info("DiabloAbilityMtop onHandlerCallback "+success+" "+ msg +", "+result);
                if(success) {
                    // Success results are converted through their toString form into a JSONObject;
                    // a null result hands null to the parser.
                    akiAbilityCallback.callback("success", new AKAbilityFinishedResult(JsonUtils.parseBean(result != null ? result.toString() : null, JSONObject.class)));
                } else {
                    // Failure data is forwarded only when it already is a JSONObject; any other
                    // type becomes a null error payload.
                    akiAbilityCallback.callback("failure", new AKAbilityFinishedErrorResult(result instanceof JSONObject?(JSONObject) result:null));
                }
            }
        });
        // Returned immediately because the outcome is delivered later through akiAbilityCallback.
        return new AKAbilityExecutingResult();
    }

    public static class Builder implements AKIBuilderAbility {
        private final IUltronBridgeSource ultronBridgeSource;

        public Builder(IUltronBridgeSource source) {
            ultronBridgeSource = source;
        }

        @Override
        public DiabloAdatAbility build(Object arg) {
            return new DiabloAdatAbility(ultronBridgeSource);
        }
    }
}
