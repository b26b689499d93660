/*
 * Maps three third-party login states to integer codes and turns a string code back into a state,
 * after first offering the lookup to the companion's ISurgeon handler.
 */
package com.r2.diablo.sdk.unified_account.export.entity

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI

enum class ThirdPartyStatus {
    /**
     * 0 支持第三方登录
     */
    SUPPORT(0),
    /**
     * 1 未安装第三方APP
     */
    NOT_INSTALL(1),

    /**
     * 2 游戏方未配置第三方
     */
    NOT_SUPPORT(2);

    val value: Int

    private constructor(value: Int) {
        this.value = value
    }

    companion object {
        @Transient
        private var `$surgeonFlag`: ISurgeon? = null

        @JvmStatic
        fun getStatusFormValue(value: String): ThirdPartyStatus? {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "-2134938943")) {
                return surgeon!!.`surgeon$dispatch`("-2134938943", arrayOf<Any?>(this, value)) as ThirdPartyStatus?
            }
            // Matching is exact text, so "1" gives NOT_INSTALL, while "01", " 1" or "abc" fall
            // through to NOT_SUPPORT; this branch never returns null.
            return when (value) {
                SUPPORT.value.toString() -> SUPPORT
                NOT_INSTALL.value.toString() -> NOT_INSTALL
                NOT_SUPPORT.value.toString() -> NOT_SUPPORT
                else -> {
                    NOT_SUPPORT
                }
            }
        }
    }
}
