/*
 * Removes a model from the container engine by id, after checking that the user context, current
 * model and engine are present. The id comes from the "targetId" argument. When that argument is
 * empty, it is the id of the parent of the model that fired the event, so by default the whole
 * group holding the current item is removed rather than the item alone.
 */
package com.r2.diablo.arch.ability.kit.dxc;

import android.text.TextUtils;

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

public class DXCRemoveItemsOfParentAbility extends AKBaseAbility<DXCAbilityRuntimeContext> {
    public static final String DXCREMOVEITEMSOFPARENT = "2771430812060430052";

    @Override
    protected e_2 onExecuteWithData(h_2 abilityData, DXCAbilityRuntimeContext akAbilityRuntimeContext, AKIAbilityCallback akIAbilityCallback) {
        DXContainerUserContext userContext = (DXContainerUserContext) akAbilityRuntimeContext.getUserContext().a();
        if (userContext == null) {
            return new AKAbilityErrorResult(new d_2(11103, "userContext为空"), true);
        }

        DXContainerModel currentModel = userContext.dxcModelWeakReference.get();
        DXContainerEngine engine = userContext.engineWeakReference.get();
        if (currentModel == null) {
            return new AKAbilityErrorResult(new d_2(11103, "currentModel为空"), true);
        }

        if (engine == null) {
            return new AKAbilityErrorResult(new d_2(11103, "containerEngine为空"), true);
        }

        String modelId = abilityData.i("targetId");
        // An empty targetId falls back to the current model's parent id.
        if (TextUtils.isEmpty(modelId)) {
            modelId = currentModel.getParent().getId();
        }

        // Removal here is by id, not by model object, and uses mode 2 as the other removal ability
        // does.
        engine.remove(modelId, 2);

        return new AKAbilityFinishedResult();
    }

    /**
     * Each build call makes a new instance, and its argument is ignored.
     */
    public static class Builder implements AKIBuilderAbility {
        @Override
        public AKBaseAbility build(Object o) {
            return new DXCRemoveItemsOfParentAbility();
        }
    }
}
