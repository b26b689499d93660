/*
 * Stand-in for the Mega ability API of AbilityKit (com.alibaba.ability, not served by any registry).
 * A call still running; its result comes through the callback.
 */
package com.alibaba.ability.result;

public class ExecutingResult extends AbilityResult {
}
