/*
 * Runs a login with the SMS code when invoked, passing the area code without its "+", the phone
 * number, the code, the scene type, the page style and the game id to the shared main view model's
 * smsLogin.
 */
package com.r2.diablo.sdk.passport.account.member.ui

//点击登录按钮的行为
class PhoneLoginLoginAction(private val fragment: PhoneLoginFragment) : () -> Unit {
    override fun invoke() {
        val mainViewModel = fragment.mainLoginViewModel

        mainViewModel.smsLogin(
            fragment.tvAreaCode?.text.toString().removePrefix("+"),
            fragment.etPhone?.text.toString(),
            fragment.etVerifyCode?.text.toString(),
            mainViewModel.loginSceneType,
            pageStyle = fragment.getPageStyle(),
            gameId = fragment.getGameId()
        )
    }
}
