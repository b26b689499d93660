/*
 * Serves as the login result callback, taking a success flag and the response DTO; by default it
 * ignores both, and only an installed dispatch hook that supports this entry acts on them.
 */
package com.r2.diablo.sdk.passport.account.member.viewmodel

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginRespDTO

/**登录结果回调，不做额外处理*/
object LoginCallback : (Boolean, LoginRespDTO?) -> Unit {
    /** 热修复补丁分发入口 */
    @Transient
    private var `$surgeonFlag`: ISurgeon? = null

    override fun invoke(success: Boolean, dto: LoginRespDTO?) {
        val surgeon = `$surgeonFlag`
        if (surgeon != null && InstrumentAPI.support(
                surgeon,
                "129732422"
            )
        ) {
            surgeon.`surgeon$dispatch`(
                "129732422",
                arrayOf<Any?>(this, success, dto)
            )
        }
    }
}
