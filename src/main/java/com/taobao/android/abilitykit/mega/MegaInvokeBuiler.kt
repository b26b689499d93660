/*
 * Builds abilities of the given class through AbilityBuilder, passing a fixed 4 as its second
 * argument.
 */
package com.taobao.android.abilitykit.mega

import com.alibaba.ability.IAbility
import com.alibaba.ability.builder.AbilityBuilder

class MegaInvokeBuiler<T : IAbility>(abilityClass: Class<T>) : AbilityBuilder<T>(abilityClass, 4) {
}
