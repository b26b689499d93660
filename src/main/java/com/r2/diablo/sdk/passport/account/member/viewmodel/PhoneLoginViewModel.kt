package com.r2.diablo.sdk.passport.account.member.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.r2.diablo.sdk.passport.account.api.dto.request.login.SendSmsCodeReqDTO
import com.r2.diablo.sdk.passport.account.core.ktx.getErrorMessage as resultErrorMessage
import com.r2.diablo.sdk.passport.account.core.ktx.isResultSuccess
import com.r2.diablo.sdk.passport.account.member.repository.LoginRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Phone login page state: sends the login SMS code, then counts down before another may be sent.
 */
class PhoneLoginViewModel : ViewModel() {

    /** The message to show after a send (sent, or the server's reason). */
    val smsSendResultLive = MutableLiveData<String>()

    val showLoadingLive = MutableLiveData<Boolean>()

    /** False while a code is being sent or the countdown runs. */
    val smsBtnEnable = MutableLiveData(true)

    /** Seconds left before another code may be sent; 0 when it may. */
    val smsCountdownTime = MutableLiveData(0)

    /** Whether the page shows in the translucent (transition) style. */
    var isTransition = false
        private set

    private val loginRepository by lazy { LoginRepository() }

    fun setIsTransition(transition: Boolean) {
        isTransition = transition
    }

    fun sendSmsVerify(phone: String, areaCode: String, pageStyle: String?, type: String?, gameId: String?) {
        smsBtnEnable.value = false
        showLoadingLive.value = true
        viewModelScope.launch {
            val resp = withContext(Dispatchers.IO) {
                loginRepository.sendSmsCode(SendSmsCodeReqDTO().apply {
                    this.mobile = phone
                    this.areaCode = areaCode
                })
            }
            showLoadingLive.value = false
            if (resp.isResultSuccess()) {
                smsSendResultLive.value = "验证码已发送"
                countDown()
            } else {
                smsSendResultLive.value = resp.resultErrorMessage() ?: "验证码发送失败"
                smsBtnEnable.value = true
            }
        }
    }

    private suspend fun countDown() {
        for (left in COUNTDOWN_SECONDS downTo 1) {
            smsCountdownTime.value = left
            delay(1000L)
        }
        smsCountdownTime.value = 0
        smsBtnEnable.value = true
    }

    private companion object {
        const val COUNTDOWN_SECONDS = 60
    }
}
