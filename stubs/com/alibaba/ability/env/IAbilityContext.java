/*
 * Stand-in for the Mega ability API of AbilityKit (com.alibaba.ability, not served by any registry).
 * The context an ability runs in.
 */
package com.alibaba.ability.env;

public interface IAbilityContext {
}
