/*
 * Builds the runtime context that the DXC abilities in this package receive. The DinamicX runtime
 * context's user context is cast to DXContainerUserContext and wrapped in a j_2 holder, which the
 * abilities unwrap in onExecuteWithData.
 */
package com.r2.diablo.arch.ability.kit.dxc;

import com.taobao.android.abilitykit.j_2;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.eventchain.DXEventChainEventHandler;
import com.taobao.android.dinamicx.eventchain.DXUIAbilityRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;
import com.taobao.android.dxcontainer.DXContainerUserContext;

public class TAKDXCEventChainEventHandler extends DXEventChainEventHandler {

    @Override
    public DXUIAbilityRuntimeContext buildAbilityRuntimeContext(DXEvent event, Object[] args, DXRuntimeContext context) {
        DXCAbilityRuntimeContext runtimeContext = new DXCAbilityRuntimeContext();
        // With a null context the new runtime context is returned with no user context set.
        if (context != null) {
            // The cast throws ClassCastException if the user context is of another type.
            DXContainerUserContext uiContext = (DXContainerUserContext)context.getUserContext();
            j_2<DXContainerUserContext> userContext = new j_2<>();
            userContext.b(uiContext);
            runtimeContext.setUserContext(userContext);
        }
        return runtimeContext;
    }
}
