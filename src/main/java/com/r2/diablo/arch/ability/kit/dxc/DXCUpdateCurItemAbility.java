/*
 * Applies a JSON array of update actions to the data of the model that fired the event. The
 * actions run through executeUpdateActions, inherited from TAKAbsUpdateItem. The resulting
 * JSONObject is stored back on the model, and the engine is then asked to update that model. An
 * error from the actions is returned as is, and then setData and engine.update are skipped.
 */
package com.r2.diablo.arch.ability.kit.dxc;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.arch.ability.kit.dx.TAKAbsUpdateItem;
import com.taobao.android.abilitykit.AKAbilityErrorResult;
import com.taobao.android.abilitykit.AKAbilityFinishedResult;
import com.taobao.android.abilitykit.AKBaseAbility;
import com.taobao.android.abilitykit.AKIAbilityCallback;
import com.taobao.android.abilitykit.AKIBuilderAbility;
import com.taobao.android.abilitykit.d_2;
import com.taobao.android.abilitykit.e_2;
import com.taobao.android.abilitykit.h_2;
import com.taobao.android.dxcontainer.DXContainerEngine;
import com.taobao.android.dxcontainer.DXContainerModel;
import com.taobao.android.dxcontainer.DXContainerUserContext;

public class DXCUpdateCurItemAbility extends TAKAbsUpdateItem<DXCAbilityRuntimeContext> {
    public static final String DXDXCUPDATECURITEM_DXCUPDATECURITEM = "-6128951945406790549";

    @Override
    protected e_2 onExecuteWithData(h_2 abilityData, DXCAbilityRuntimeContext context, AKIAbilityCallback akIAbilityCallback) {

        DXContainerUserContext userContext = (DXContainerUserContext) context.getUserContext().a();
        if (userContext == null) {
            return new AKAbilityErrorResult(new d_2(11103, "userContext为空"), true);
        }

        DXContainerModel currentModel = userContext.dxcModelWeakReference.get();
        DXContainerEngine engine = userContext.engineWeakReference.get();
        if (currentModel == null) {
            return createErrorResult("currentModel为空", true);
        }
        if (engine == null) {
            return createErrorResult("containerEngine", true);
        }
        // The actions argument must already be a JSONArray; a missing value or any other type is
        // rejected.
        Object actionObj = abilityData.a("actions");
        if (!(actionObj instanceof JSONArray)) {
            return createErrorResult("params.actions is not JSONArray",true);
        }
        e_2 executeResult = executeUpdateActions(currentModel.getData(), (JSONArray) actionObj);
        // On error the model's data is not replaced and the engine is not asked to update.
        if (executeResult.hasError()) {
            return executeResult;
        }
        // A result without error is cast to AKAbilityFinishedResult, and its result is cast to
        // JSONObject; any other type there would throw ClassCastException.
        AKAbilityFinishedResult successResult = (AKAbilityFinishedResult) executeResult;
        currentModel.setData((JSONObject) successResult.getResult());
        // The new data is set first so the engine update sees it, and the same finished result is
        // then handed back to the caller.
        engine.update(currentModel);
        return successResult;
    }

    public static class Builder implements AKIBuilderAbility {
        @Override
        public AKBaseAbility build(Object o) {
            return new DXCUpdateCurItemAbility();
        }
    }
}
