/*
 * Routes an ability call to a native bridge and turns the answer into an ability result. A handler
 * registered for the ability name is tried first, and that name's async setting decides between
 * returning a finished result at once or returning a pending result that is completed later
 * through the callback. Without a registered handler, the bridge-set handler is asked instead, and
 * a null answer becomes an error result.
 */
package com.r2.diablo.arch.ability.kit.diablo;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.arch.ability.kit.IAbilityBridgeSource;
import com.r2.diablo.base.webview.DiablobaseWebView;
import com.r2.diablo.base.webview.handler.IWVBridgeHandler;
import com.taobao.android.abilitykit.AKAbilityErrorResult;
import com.taobao.android.abilitykit.AKAbilityExecutingResult;
import com.taobao.android.abilitykit.AKAbilityFinishedErrorResult;
import com.taobao.android.abilitykit.AKAbilityFinishedResult;
import com.taobao.android.abilitykit.AKIAbilityCallback;
import com.taobao.android.abilitykit.d_2;
import com.taobao.android.abilitykit.e_2;
import com.taobao.android.abilitykit.h_2;

public class DiabloAbilityHandler {

    /**
     * The name from b() is the key for both the async setting and the handler lookup, so the
     * ability class that called in has no effect on routing.
     */
    public static e_2 executeAbility(IAbilityBridgeSource abilityBridgeSource, h_2 ability, AKIAbilityCallback akiAbilityCallback) {
        String abilityName = ability.b();
        JSONObject data = ability.h();

        boolean async = DiablobaseWebView.getInstance().getAbilityAsyncConfig(abilityName);
        IWVBridgeHandler diabloWVApiHandler = DiablobaseWebView.getInstance().getDiabloWVApiHandler(abilityName);

        if (diabloWVApiHandler != null) {
            if (!async) {
                String result = diabloWVApiHandler.handleSync(abilityBridgeSource.getBridgeSource(), abilityName, data);
                return new AKAbilityFinishedResult(wrapData(result));
            } else {
                // Returns an executing result at once; the handler reports back later, and the
                // wrapped payload is sent to the callback under "success" or "failure".
                diabloWVApiHandler.handleAsync(abilityBridgeSource.getBridgeSource(), abilityName, data, new IWVBridgeHandler.Callback() {
                    @Override
                    public void onHandlerCallback(boolean success, String code, Object data) {
                        JSONObject wrapData = wrapData(data);
                        if (success) {
                            akiAbilityCallback.callback("success", new AKAbilityFinishedResult(wrapData));
                        } else {
                            akiAbilityCallback.callback("failure", new AKAbilityFinishedErrorResult(wrapData));
                        }
                    }
                });
                return new AKAbilityExecutingResult();
            }
        }

        // This is the fallback when no handler is registered; a non-null string is wrapped into a
        // finished result.
        String bridgeHandle = DiablobaseWebView.getInstance().getBridgeSetHandler().bridgeHandle(abilityBridgeSource.getBridgeSource(), abilityName, data);
        if (null != bridgeHandle) {
            return new AKAbilityFinishedResult(wrapData(bridgeHandle));
        }
        return new AKAbilityErrorResult(new d_2(-1, "no ability for " + abilityName), false);
    }

    /**
     * Never returns null, and any payload is placed under "data": JSON values go in unchanged,
     * strings are parsed when possible, other non-null values are stored as they are, and null
     * gives an empty object.
     */
    @NonNull
    private static JSONObject wrapData(Object data) {
        JSONObject result = new JSONObject();
        if (data instanceof JSONObject || data instanceof JSONArray) {
            result.put("data", data);
            return result;
        }

        if (data instanceof String) {
            JSONArray jsonArray = null;
            try {
                // The array parse is tried first, so "[1,2]" gives {"data":[1,2]} and the object
                // parse is skipped.
                jsonArray = JSON.parseObject((String) data, JSONArray.class);
            } catch (Exception e) {
                // not a JSON array
            }

            JSONObject jsonObject = null;
            if (jsonArray == null) {
                try {
                    jsonObject = JSON.parseObject((String) data, JSONObject.class);
                } catch (Exception e) {
                    // not a JSON object, the raw string is used
                }
            }
            // At most one parse has produced a value; if neither did, the raw string itself is
            // stored.
            result.put("data", jsonObject != null ? jsonObject : (jsonArray != null ? jsonArray : data));
            return result;
        }

        if (data != null) {
            result.put("data", data);
            return result;
        }
        return result;
    }
}
