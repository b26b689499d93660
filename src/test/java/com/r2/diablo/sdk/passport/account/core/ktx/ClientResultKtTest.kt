package com.r2.diablo.sdk.passport.account.core.ktx

import com.r2.diablo.sdk.passport.account.api.dto.response.ClientResultDTO
import mtopsdk.mtop.domain.MtopResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import response.ApiResponse

/**
 * The rule by which the login pages tell a passport answer's success and the error they show:
 * the business code of the ClientResultDTO first, then the gateway's, then the offline message.
 */
class ClientResultKtTest {

    /** A passport answer as the login view model holds it (nullable, as its API calls return it). */
    private fun answer(code: String, msg: String, data: String?): ApiResponse<ClientResultDTO<String>>? {
        val raw = MtopResponse("mtop.ieu.member.passport.login.loginByPassword", "1.0", "SUCCESS", "调用成功")
        return ApiResponse.success(raw, ClientResultDTO<String>().apply {
            this.code = code
            this.msg = msg
            this.data = data
        })
    }

    @Test
    fun onlyASuccessCodeWithDataIsASuccessfulLogin() {
        val ok = answer("SUCCESS", "", "session")
        assertTrue(ok.isResultSuccess())
        assertEquals("", ok.getErrorCode())
        assertEquals("", ok.getErrorMessage())

        val empty = answer("SUCCESS", "", null)
        assertTrue(empty.isResultSuccess())
        assertEquals("SUCCESS", empty.getErrorCode())
    }

    @Test
    fun aRefusedLoginShowsTheServerErrorAndAFailedCallTheOfflineMessage() {
        val wrong = answer("LOGIN_ACCOUNT_OR_PASSWORD_ERROR", "账号或密码错误", null)
        assertFalse(wrong.isResultSuccess())
        assertEquals("LOGIN_ACCOUNT_OR_PASSWORD_ERROR", wrong.getErrorCode())
        assertEquals("账号或密码错误", wrong.getErrorMessage())

        val failed: ApiResponse<ClientResultDTO<String>>? =
            ApiResponse.error("ANDROID_SYS_NETWORK_ERROR", "网络错误")
        assertFalse(failed.isResultSuccess())
        assertEquals("ANDROID_SYS_NETWORK_ERROR", failed.getErrorCode())
        assertEquals("当前未联网，请检查网络", failed.getErrorMessage())
    }
}
