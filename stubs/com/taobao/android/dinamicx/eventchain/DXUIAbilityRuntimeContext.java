/* Stand-in for the DinamicX template engine (com.taobao.android.dinamicx), a renderer not rebuilt here: only the members the app calls. */
package com.taobao.android.dinamicx.eventchain;

import com.taobao.android.abilitykit.AKUIAbilityRuntimeContext;

/** The runtime context that abilities of a card's event chain run in. */
public class DXUIAbilityRuntimeContext extends AKUIAbilityRuntimeContext {
}
