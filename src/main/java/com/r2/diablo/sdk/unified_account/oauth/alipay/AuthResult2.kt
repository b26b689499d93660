package com.r2.diablo.sdk.unified_account.oauth.alipay

/**
 * The answer of an Alipay authorisation (AuthTask.authV2): the status and memo, and from the
 * result text ("key=value&key=value") the auth code and result code. With removeBrackets the
 * values lose a surrounding pair of quotes or braces.
 */
class AuthResult2(rawResult: Map<String, String>?, removeBrackets: Boolean) {

    val resultStatus: String? = rawResult?.get("resultStatus")
    val memo: String? = rawResult?.get("memo")
    val result: String? = rawResult?.get("result")

    var authCode: String? = null
        private set
    var resultCode: String? = null
        private set

    init {
        result?.split("&")?.forEach { pair ->
            val i = pair.indexOf('=')
            if (i > 0) {
                val value = pair.substring(i + 1).let { if (removeBrackets) strip(it) else it }
                when (pair.substring(0, i)) {
                    "auth_code" -> authCode = value
                    "result_code" -> resultCode = value
                }
            }
        }
    }

    private fun strip(value: String): String {
        val v = value.trim()
        return if (v.length >= 2 && ((v.first() == '"' && v.last() == '"') || (v.first() == '{' && v.last() == '}'))) {
            v.substring(1, v.length - 1)
        } else v
    }
}
