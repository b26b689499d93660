package com.r2.diablo.arch.ability.kit.dxc;

import com.taobao.android.dinamicx.eventchain.DXUIAbilityRuntimeContext;

/**
 * The runtime context of the container list abilities: its user context holds the card's
 * DXContainerUserContext (model and engine), set by TAKDXCEventChainEventHandler.
 */
public class DXCAbilityRuntimeContext extends DXUIAbilityRuntimeContext {
}
