/*
 * Stand-in for the Mega ability API of AbilityKit (com.alibaba.ability, not served by any registry).
 * The result of an ability call.
 */
package com.alibaba.ability.result;

public abstract class AbilityResult {
}
