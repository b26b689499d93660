/*
 * Click handler that jumps to the third-party app for authorization, logging allow and start
 * events to stats first. A successful jump only logs success. A failed one sends the same error to
 * stats and, if set, to the outer callback. Which error is used depends on whether the handler
 * finds its target component.
 */
package com.r2.diablo.sdk.passport.account.connect.imp

import android.view.View
import com.r2.diablo.sdk.passport.account.api.dto.response.login.GetLoginCodeRespDTO
import connect.model.PassportConnectErrors

class OuterJumpClickListener(
    private val loginCode: GetLoginCodeRespDTO,
    private val appName: String?,
    private val collect: OuterVCodeCollector
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // 记录用户点击了拉起三方APP
        PassportConnect.stat.onConnectJumpAllow(collect.outer.connectInfo, loginCode)
        // 记录应用鉴权开始
        PassportConnect.stat.onConnectJumpStart(collect.outer.connectInfo, loginCode)
        // 跳转三方APP，进行授权
        val success = collect.outer.connectHandler.jumpTo()
        if (success) {

            // 记录应用鉴权成功
            PassportConnect.stat.onConnectJumpSuccess(collect.outer.connectInfo, loginCode)
        } else {
            // 检测是组件是否存在
            val jumpTargetComponentExists = collect.outer.connectHandler.isTargetComponentExist()
            // A missing target component gives jumpFailNoHandleError. For an outer handler it
            // carries an install hint naming appName, with a null appName becoming an empty name;
            // otherwise the message is null.
            if (!jumpTargetComponentExists) {
                val errorMessage =
                    if (collect.outer.connectHandler.isOuter()) "检测到你暂未安装${appName
                        ?: ""}App，请安装后打开" else null
                PassportConnect.stat.onConnectJumpFailure(
                    collect.outer.connectInfo,
                    PassportConnectErrors.jumpFailNoHandleError.withMessage(
                        errorMessage
                    )
                )
                collect.outer.callback?.onConnectFailure(
                    collect.outer.connectInfo,
                    PassportConnectErrors.jumpFailNoHandleError.withMessage(errorMessage)
                )
            } else {
                // The component exists but the jump still failed, so the generic jumpFailError is
                // used without a message.
                PassportConnect.stat.onConnectJumpFailure(
                    collect.outer.connectInfo,
                    PassportConnectErrors.jumpFailError
                )
                collect.outer.callback?.onConnectFailure(
                    collect.outer.connectInfo,
                    PassportConnectErrors.jumpFailError
                )
            }
        }
    }
}
