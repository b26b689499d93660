package session

import legacy.LoginResult

/** The host's old switch-login state: the accounts it kept, read once by the passport to migrate them. */
class SwitchLoginState(private val loginInfoList: List<LoginResult>?) {
    fun getLoginInfoList(): List<LoginResult>? = loginInfoList
}
