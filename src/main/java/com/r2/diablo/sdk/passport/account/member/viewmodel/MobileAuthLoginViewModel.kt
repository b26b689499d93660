package com.r2.diablo.sdk.passport.account.member.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.mobile.auth.gatewayauth.model.TokenRet
import com.r2.diablo.sdk.passport.account.member.service.MobileAuthService

/**
 * One-key (carrier number) login page state: asks the number-auth SDK for a login token and posts
 * what it answers, for the one-key page and the login guide float to log in with.
 */
class MobileAuthLoginViewModel : ViewModel() {

    private val tokenState = MutableLiveData<TokenRet?>()

    val tokenLive: LiveData<TokenRet?> = tokenState

    fun getLoginToken() {
        MobileAuthService.instance.getLoginToken2 { tokenState.postValue(it) }
    }
}
