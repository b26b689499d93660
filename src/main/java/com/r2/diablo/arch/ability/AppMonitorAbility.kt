/*
 * Serves ability calls that report alarms and counters. execute takes module and point from params
 * and returns ErrorResult("400") if either is missing; otherwise it picks a branch by api.
 * alarmSuccess and alarmFail pass module, point and values from the nested data map to appmonitor
 * calls, counter passes a float value, and any other api returns ErrorResult("501"). A handled api
 * returns FinishResult, and the plain path never uses callback.
 */
package com.r2.diablo.arch.ability

import com.alibaba.ability.IAbility
import com.alibaba.ability.MegaUtils
import com.alibaba.ability.env.IAbilityContext
import com.alibaba.ability.result.ErrorResult
import com.alibaba.ability.result.FinishResult
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI

/**
 * 计数和报警
 */
public open class AppMonitorAbility : IAbility {

    override fun execute(
        api: String,
        context: IAbilityContext,
        params: Map<String, Any?>,
        callback: callback.CallbackDispatcher
    ): com.alibaba.ability.result.AbilityResult {
        if (InstrumentAPI.support(`$surgeonFlag`, "2126806653")) {
            return `$surgeonFlag`!!.`surgeon$dispatch`("2126806653", arrayOf(this, api, context, params, callback)) as com.alibaba.ability.result.AbilityResult
        }
        val module = MegaUtils.k(params, "module", null)
        val point = MegaUtils.k(params, "point", null)
        if (module == null || point == null) {
            return ErrorResult("400")
        }

        // When this yields null it falls back to an empty map, so the branches still run and each
        // lookup below gets its default argument: "" for arg, errorCode and errorMsg, and 1.0f for
        // value.
        val data = MegaUtils.h(params, "data") ?: mutableMapOf()
        when (api) {
            //报警成功
            API_SUCCESS -> {
                val arg = MegaUtils.k(data, "arg", "")
                com.alibaba.mtl.appmonitor.a_2.i_2.e(module, point, arg)
            }

            //报警失败
            API_FAIL -> {
                val arg = MegaUtils.k(data, "arg", "")
                val errorCode = MegaUtils.k(data, "errorCode", "")
                val errorMsg = MegaUtils.k(data, "errorMsg", "")
                com.alibaba.mtl.appmonitor.a_2.i_2.c(module, point, arg, errorCode, errorMsg)
            }
            //计数
            API_COUNT -> {
                val value = MegaUtils.e(data, "value", 1.0f)!!
                com.alibaba.mtl.appmonitor.a_2.j_2.b(module, point, value)
            }

            else -> {
                return ErrorResult("501")
            }
        }
        return FinishResult()
    }

    public companion object {
        @Transient private var `$surgeonFlag`: ISurgeon? = null
        public const val API_SUCCESS: String = "alarmSuccess"
        public const val API_FAIL: String = "alarmFail"
        public const val API_COUNT: String = "counter"
    }
}
