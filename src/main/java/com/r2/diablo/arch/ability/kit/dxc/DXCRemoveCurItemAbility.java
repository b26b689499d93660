/*
 * Removes the model that fired the event from its container engine. Both the model and the engine
 * are taken from the weak references in the DXContainerUserContext. An error result is returned
 * only when the context or one of those references is missing. Otherwise the result is finished
 * whatever the engine's remove does.
 */
package com.r2.diablo.arch.ability.kit.dxc;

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

public class DXCRemoveCurItemAbility extends AKBaseAbility<DXCAbilityRuntimeContext> {
    public static final String DXDXCREMOVECURITEM_DXCREMOVECURITEM = "-5784857144909885578";

    @Override
    protected e_2 onExecuteWithData(h_2 abilityData, DXCAbilityRuntimeContext akAbilityRuntimeContext, AKIAbilityCallback akIAbilityCallback) {
        DXContainerUserContext userContext = (DXContainerUserContext) akAbilityRuntimeContext.getUserContext().a();
        if (userContext == null) {
            return new AKAbilityErrorResult(new d_2(11103, "userContext为空"), true);
        }

        // Either weak reference may already be cleared by the time the event runs.
        DXContainerModel currentModel = userContext.dxcModelWeakReference.get();
        DXContainerEngine engine = userContext.engineWeakReference.get();
        if (currentModel == null) {
            return new AKAbilityErrorResult(new d_2(11103, "currentModel为空"), true);
        }

        if (engine == null) {
            return new AKAbilityErrorResult(new d_2(11103, "containerEngine为空"), true);
        }

        // Removal is by model object, with mode 2, the same value DXCInsertByOffsetAbility passes
        // for animated inserts.
        engine.remove(currentModel, 2);

        return new AKAbilityFinishedResult();
    }

    /**
     * Each build call makes a new instance, and its argument is ignored.
     */
    public static class Builder implements AKIBuilderAbility {
        @Override
        public AKBaseAbility build(Object o) {
            return new DXCRemoveCurItemAbility();
        }
    }
}
