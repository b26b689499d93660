/*
 * Exposes one shared NamespaceMapRegistry object whose type argument is AKIBuilderAbility<Any>.
 */
package com.r2.diablo.arch.ability.nsmap

import com.taobao.android.abilitykit.AKIBuilderAbility
import core.nsmap.NamespaceMapRegistry

object AKAbilityNsMap : NamespaceMapRegistry<AKIBuilderAbility<Any>>()
