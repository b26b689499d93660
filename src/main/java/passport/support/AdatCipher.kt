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

/** The key [coder] seals with. */
private var coderRsaPem: String? = null

/**
 * 解密
 * 去除 "adat@" 前缀后解密 Body。
 */
fun decrypt(body: String): String? {
    // The coder is built on first use of either function and reused from then on.
    if (coder == null || coderRsaPem != rsaPem()) initCoder()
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
    if (coder == null || coderRsaPem != rsaPem()) initCoder()
    return try {
        val bytes = body.toByteArray()
        val encryptedBytes = coder?.staticEncryptBytesEx("", bytes)
        val encryptedString = encryptedBytes?.let { String(it) }
        "adat@${encryptedString}"
    } catch (e: Exception) {
        null
    }
}

/** The login config's key; a null or empty one falls back to the built-in key. */
private fun rsaPem(): String {
    val configRsaPem = PassportEntry.getContainerAdapter().getLoginOpenConfig()?.rsaPem
    return if (configRsaPem.isNullOrEmpty()) {
        // 默认 RSA 公钥
        "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDCjYYIy9Are9QPRDOVug4e6Fdz8HK2HGyajKR4N8Wb/bB9gwXnieXqj4Mya0nLd6nBcBPN6qUJ0R7p5Cv6aPqQsc7pWfAxPr41GvcOlGixLtpLHLUH9m0093YEBhu4F7pKu0TZTQIPZINWUa1SLjQD/bcBlcaQyWbk6qJhSJFYkwIDAQAB"
    } else {
        configRsaPem
    }
}

fun initCoder() {
    val rsaPem = rsaPem()

    val network = CustomNetworkSecurity(
        EnvironmentSettings.getInstance().getApplication(),
        "",
        rsaPem,
        ""
    )
    // The key is fixed when the coder is built; encrypt and decrypt build it again when the login
    // config names another key (the host's arrives with the passport's app init config).
    coder = AdatSecurityWSCoder(EnvironmentSettings.getInstance().getApplication(), network)
    coderRsaPem = rsaPem
}
