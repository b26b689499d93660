package passport.support

import android.annotation.SuppressLint
import com.r2.diablo.arch.component.maso.AdatSecurityWSCoder
import com.r2.diablo.arch.component.maso.CustomNetworkSecurity
import com.r2.diablo.sdk.passport.account.core.PassportEntry
import environment.EnvironmentSettings

/*
 * 基于 AdatSecurityWSCoder 的加解密工具，
 * 提供字符串的加密和解密功能，密文带 "adat@" 前缀标识。
 */

@SuppressLint("StaticFieldLeak")
private var coder: AdatSecurityWSCoder? = null

/**
 * 解密
 * 去除 "adat@" 前缀后解密 Body。
 */
fun decrypt(body: String): String? {
    // The coder is built on first use of either function and reused from then on.
    if (coder == null) initCoder()
    return try {
        // Input without the prefix is decrypted unchanged.
        val cleanBody = body.removePrefix("adat@")
        val bytes = cleanBody.toByteArray()
        val decryptedBytes = coder?.staticDecryptBytesEx("", bytes)
        decryptedBytes?.let { String(it) }
    } catch (e: Exception) {
        // Any exception, or a null result from the coder, gives null instead of throwing.
        null
    }
}

/**
 * 加密
 * 加密 Body 并添加 "adat@" 前缀。
 */
fun encrypt(body: String): String? {
    if (coder == null) initCoder()
    return try {
        val bytes = body.toByteArray()
        val encryptedBytes = coder?.staticEncryptBytesEx("", bytes)
        val encryptedString = encryptedBytes?.let { String(it) }
        "adat@${encryptedString}"
    } catch (e: Exception) {
        null
    }
}

fun initCoder() {
    val loginOpenConfig = PassportEntry.getContainerAdapter().getLoginOpenConfig()
    val configRsaPem = loginOpenConfig?.rsaPem
    // A null or empty configured key falls back to the built-in key.
    val rsaPem = if (configRsaPem.isNullOrEmpty()) {
        // 默认 RSA 公钥, unless the storage setting "passport_rsa_pem" names another
        EnvironmentSettings.getInstance().keyValueStorage?.get("passport_rsa_pem", null) ?:
        "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDCjYYIy9Are9QPRDOVug4e6Fdz8HK2HGyajKR4N8Wb/bB9gwXnieXqj4Mya0nLd6nBcBPN6qUJ0R7p5Cv6aPqQsc7pWfAxPr41GvcOlGixLtpLHLUH9m0093YEBhu4F7pKu0TZTQIPZINWUa1SLjQD/bcBlcaQyWbk6qJhSJFYkwIDAQAB"
    } else {
        configRsaPem
    }

    val network = CustomNetworkSecurity(
        EnvironmentSettings.getInstance().getApplication(),
        "",
        rsaPem,
        ""
    )
    // The key is fixed when the coder is built, so later config changes take effect only if
    // initCoder runs again.
    coder = AdatSecurityWSCoder(EnvironmentSettings.getInstance().getApplication(), network)
}
