/*
 * Requests an SMS code when invoked: it passes the phone number, the area code with every "+"
 * removed (or an empty string when the label is missing), the page style, the scene type and the
 * game id to sendSmsVerify.
 */
package com.r2.diablo.sdk.passport.account.member.ui

//点击获取验证码的行为
class PhoneLoginSmsAction(private val fragment: PhoneLoginFragment) : () -> Unit {
    override fun invoke() {
        val loginViewModel = fragment.phoneLoginViewModel

        loginViewModel.sendSmsVerify(
            fragment.etPhone?.text.toString(),
            fragment.tvAreaCode?.text?.toString()?.replace("+", "") ?: "",
            pageStyle = fragment.getPageStyle(),
            type = fragment.mainLoginViewModel.loginSceneType,
            gameId = fragment.getGameId()
        )
    }
}
