/* Stand-in for the DinamicX template engine (com.taobao.android.dinamicx), a renderer not rebuilt here: only the members the app calls. */
package com.taobao.android.dinamicx.eventchain;

import com.taobao.android.abilitykit.AKBaseAbility;
import com.taobao.android.abilitykit.h_2;
import com.taobao.android.dinamicx.DXAbsEventHandler;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;

/**
 * Runs a card event's chain of abilities. The template's chain is not parsed here: the chain comes
 * in the event's args as pairs of ability and ability data, each run in the context that
 * buildAbilityRuntimeContext makes.
 */
public class DXEventChainEventHandler extends DXAbsEventHandler {

    public DXUIAbilityRuntimeContext buildAbilityRuntimeContext(DXEvent event, Object[] args, DXRuntimeContext context) {
        return new DXUIAbilityRuntimeContext();
    }

    @Override
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void handleEvent(DXEvent event, Object[] args, DXRuntimeContext runtimeContext) {
        DXUIAbilityRuntimeContext abilityContext = buildAbilityRuntimeContext(event, args, runtimeContext);
        if (runtimeContext != null) {
            abilityContext.setContext(runtimeContext.getContext());
        }
        if (args == null) {
            return;
        }
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i] instanceof AKBaseAbility && args[i + 1] instanceof h_2) {
                ((AKBaseAbility) args[i]).execute((h_2) args[i + 1], abilityContext, null);
            }
        }
    }
}
