/*
 * Stand-in for the Mega ability API of AbilityKit (com.alibaba.ability, not served by any registry).
 * A finished call.
 */
package com.alibaba.ability.result;

public class FinishResult extends AbilityResult {
}
