package com.alibaba.ability

import com.alibaba.ability.env.IAbilityContext
import com.alibaba.ability.result.AbilityResult
import callback.CallbackDispatcher

/**
 * Params values may be null, so implementations must treat missing and null entries alike.
 */
interface IAbility {

    /**
     * Execute IAbility.
     * @param api Ability api name.
     * @param context Ability context.
     * @param params Input params.
     * @param callback Callback dispatcher.
     * @return Execution result.
     */
    fun execute(
        api: String,
        context: IAbilityContext,
        params: Map<String, Any?>,
        callback: CallbackDispatcher
    ): AbilityResult

}
