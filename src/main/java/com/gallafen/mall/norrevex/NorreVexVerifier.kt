/*
 * Checks a native component's manifest before download and its library files after.
 * validateComponent checks the config fields, the app version range, expiry, per-ABI uniqueness
 * and a per-ABI size budget, and calls validateArtifact for each entry without touching disk.
 * verifyArtifacts then checks the files in a directory, in load order, for presence, size,
 * SHA-256, an RSA signature over buildSigningPayload, and ELF architecture. Both entry points stop
 * at the first failed check and return its error, or null when every check passes.
 */
package com.gallafen.mall.norrevex

import com.gallafen.mall.norrevex.api.NorreVexAbi
import com.gallafen.mall.norrevex.api.NorreVexAbiVariant
import com.gallafen.mall.norrevex.api.NorreVexArtifact
import com.gallafen.mall.norrevex.api.NorreVexComponentConfig
import com.gallafen.mall.norrevex.api.NorreVexError
import com.gallafen.mall.norrevex.api.NorreVexErrorCode
import com.gallafen.mall.norrevex.api.NorreVexSecurityPolicy
import okio.ByteString.Companion.decodeBase64
import java.io.File
import java.net.URI
import java.security.KeyFactory
import java.security.MessageDigest
import java.security.Signature
import java.security.spec.X509EncodedKeySpec
import java.util.Locale

/** 验证清单、Artifact 安全边界、SHA-256、RSA 签名和 ELF 架构。 */
object NorreVexVerifier {
    /**
     * matches() needs the whole string to fit, so names are 1 to 100 characters with no slash.
     * That keeps File(directory, fileName) inside the directory.
     */
    private val SAFE_NAME_PATTERN = Regex("[A-Za-z0-9._-]{1,100}")
    /**
     * Either hex case is accepted here, since later comparisons ignore case and the signing
     * payload lowercases the digest.
     */
    private val SHA256_PATTERN = Regex("[0-9a-fA-F]{64}")

    /**
     * nowMillis defaults to the current clock and can be passed in to fix the expiry check.
     */
    fun validateComponent(
        config: NorreVexComponentConfig,
        policy: NorreVexSecurityPolicy,
        appVersionCode: Int,
        nowMillis: Long = System.currentTimeMillis(),
    ): NorreVexError? {
        // Names made only of dots, such as "..", pass SAFE_NAME_PATTERN, so the all { it == '.' }
        // tests reject them. All ranges are inclusive: retries 1 to 5, download timeout 1 s to 300
        // s, load timeout 1 s to 60 s.
        if (
            !config.componentId.matches(SAFE_NAME_PATTERN) ||
            config.componentId.all { it == '.' } ||
            !config.version.matches(SAFE_NAME_PATTERN) ||
            config.version.all { it == '.' } ||
            config.jniContractVersion < 0 ||
            config.retryCount !in 1..5 ||
            config.downloadTimeoutMillis !in 1_000L..300_000L ||
            config.loadTimeoutMillis !in 1_000L..60_000L
        ) {
            return createError(NorreVexErrorCode.INVALID_CONFIG, "组件基础配置非法")
        }
        // Both bounds are inclusive, and a null maximum means no upper bound. With a minimum of
        // 100 and a maximum of 200, both 100 and 200 are accepted.
        if (appVersionCode < config.minAppVersionCode || (config.maxAppVersionCode != null && appVersionCode > config.maxAppVersionCode)) {
            return createError(NorreVexErrorCode.APP_VERSION_MISMATCH, "当前 App 版本不支持该组件")
        }
        // Expiry is exclusive, so a config is already expired when nowMillis equals
        // expireAtMillis.
        if (config.expireAtMillis != null && nowMillis >= config.expireAtMillis) {
            return createError(NorreVexErrorCode.INVALID_CONFIG, "组件配置已过期")
        }
        if (config.abiVariants.isEmpty() || config.abiVariants.map { it.abi }.distinct().size != config.abiVariants.size) {
            return createError(NorreVexErrorCode.INVALID_CONFIG, "ABI 配置为空或重复")
        }
        val artifacts = config.abiVariants.flatMap { it.artifacts }
        // Only the total across all variants must be non-empty, while maxArtifactCount caps each
        // variant on its own.
        if (artifacts.isEmpty() || config.abiVariants.any { it.artifacts.size > policy.maxArtifactCount }) {
            return createError(NorreVexErrorCode.INVALID_CONFIG, "SO 文件数量非法")
        }
        config.abiVariants.forEach { variant ->
            val names = variant.artifacts.map { it.fileName }
            val orders = variant.artifacts.map { it.loadOrder }
            // Uniqueness is checked per variant only, so the same file name may appear under
            // different ABIs.
            if (names.distinct().size != names.size || orders.distinct().size != orders.size) {
                return createError(NorreVexErrorCode.INVALID_CONFIG, "SO 文件名或加载顺序重复")
            }
            // 体积上限按每个 ABI 单独累计
            var totalBytes = 0L
            variant.artifacts.forEach { artifact ->
                val error = validateArtifact(artifact, policy)
                if (error != null) return error
                // Comparing against the remaining budget avoids overflowing the running sum. With
                // a 10 MB limit and 8 MB used, a 3 MB artifact is rejected because 3 > 2.
                if (artifact.size > policy.maxComponentBytes - totalBytes) return createError(NorreVexErrorCode.INVALID_CONFIG, "组件体积超过安全上限")
                totalBytes += artifact.size
            }
        }
        return null
    }

    /** 通过 okio ByteString 解码 Base64 密钥和签名 */
    private fun verifySignature(
        config: NorreVexComponentConfig,
        abi: NorreVexAbi,
        artifact: NorreVexArtifact,
        policy: NorreVexSecurityPolicy,
    ): Boolean =
        try {
            val pemKey = policy.trustedPublicKeys[artifact.publicKeyId] ?: return false
            // Strips the PEM armor and all whitespace, leaving the Base64 of an X.509
            // SubjectPublicKeyInfo.
            val keyBase64 =
                pemKey.replace("-----BEGIN PUBLIC KEY-----", "")
                    .replace("-----END PUBLIC KEY-----", "")
                    .replace(Regex("\\s"), "")
            // decodeBase64 returns null on malformed input, which counts as a failed verification.
            val publicKeyBytes = keyBase64.decodeBase64()?.toByteArray() ?: return false
            val signatureBytes = artifact.signature.decodeBase64()?.toByteArray() ?: return false
            val publicKey = KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(publicKeyBytes))
            val signature = Signature.getInstance("SHA256withRSA")
            signature.initVerify(publicKey)
            signature.update(buildSigningPayload(config, abi, artifact).toByteArray(Charsets.UTF_8))
            signature.verify(signatureBytes)
        } catch (e: Exception) {
            // Any failure, such as a bad key spec or a malformed signature, is treated as an
            // invalid signature.
            false
        }

    fun verifyArtifacts(
        config: NorreVexComponentConfig,
        variant: NorreVexAbiVariant,
        directory: File,
        policy: NorreVexSecurityPolicy,
    ): NorreVexError? {
        // Sorting by loadOrder makes the reported error follow load order. For each file, the
        // checks run as presence, size, digest, signature, then ELF. The signature covers the
        // declared digest, and the digest check just before ties it to the file bytes.
        variant.artifacts.sortedWith(compareBy { it.loadOrder }).forEach { artifact ->
            val file = File(directory, artifact.fileName)
            if (!file.isFile) return createError(NorreVexErrorCode.DEPENDENCY_MISSING, "SO 文件缺失: ${artifact.fileName}")
            // A non-positive declared size skips this check, though validateArtifact already
            // rejects such sizes.
            if (artifact.size > 0L && file.length() != artifact.size) return createError(NorreVexErrorCode.SIZE_MISMATCH, "SO 文件大小不匹配: ${artifact.fileName}")
            // A read failure is reported under the digest mismatch code.
            val digest = calculateSha256(file) ?: return createError(NorreVexErrorCode.SHA256_MISMATCH, "无法计算 SO 摘要")
            if (!digest.equals(artifact.sha256, ignoreCase = true)) return createError(NorreVexErrorCode.SHA256_MISMATCH, "SO 摘要不匹配: ${artifact.fileName}")
            if (!verifySignature(config, variant.abi, artifact, policy)) return createError(NorreVexErrorCode.SIGNATURE_INVALID, "SO 签名无效: ${artifact.fileName}")
            if (!ElfAbiChecker.matchesAbi(file, variant.abi)) return createError(NorreVexErrorCode.INVALID_ELF, "SO 架构不匹配: ${artifact.fileName}")
        }
        return null
    }

    /** 构建签名内容，用于签名校验 */
    fun buildSigningPayload(
        config: NorreVexComponentConfig,
        abi: NorreVexAbi,
        artifact: NorreVexArtifact,
    ): String = listOf(
        config.componentId,
        config.version,
        config.jniContractVersion.toString(),
        abi.directoryName,
        artifact.fileName,
        artifact.size.toString(),
        artifact.sha256.lowercase(Locale.US),
    ).joinToString(separator = "\n")

    /**
     * Streams the file in buffer-sized chunks and returns lowercase hex, or null on any exception.
     */
    private fun calculateSha256(file: File): String? =
        try {
            val digest = MessageDigest.getInstance("SHA-256")
            file.inputStream().use { input ->
                val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
                while (true) {
                    val read = input.read(buffer)
                    if (read < 0) break
                    digest.update(buffer, 0, read)
                }
            }
            // Masking with 0xff turns a signed byte into 0..255, so byte -1 prints "ff".
            digest.digest().joinToString(separator = "") { byte -> "%02x".format(Locale.US, byte.toInt() and 0xff) }
        } catch (e: Exception) {
            null
        }

    /**
     * Checks manifest values only. It rejects libc++_shared.so in any letter case and caps the
     * signature at 8192 characters. It also requires the key ID to map to a non-blank key of at
     * most 16384 characters.
     */
    private fun validateArtifact(artifact: NorreVexArtifact, policy: NorreVexSecurityPolicy): NorreVexError? {
        val signatureLength = artifact.signature.length
        if (
            !artifact.fileName.matches(SAFE_NAME_PATTERN) ||
            !artifact.fileName.endsWith(".so") ||
            artifact.fileName.equals("libc++_shared.so", ignoreCase = true) ||
            artifact.size <= 0L ||
            artifact.loadOrder < 0 ||
            !artifact.sha256.matches(SHA256_PATTERN) ||
            artifact.signature.isBlank() ||
            signatureLength > 8192 ||
            !artifact.publicKeyId.matches(SAFE_NAME_PATTERN)
        ) {
            return createError(NorreVexErrorCode.INVALID_CONFIG, "SO 产物配置非法: ${artifact.fileName}")
        }
        val trustedKey = policy.trustedPublicKeys[artifact.publicKeyId]
        if (trustedKey.isNullOrBlank() || trustedKey.length > 16_384) {
            return createError(NorreVexErrorCode.INVALID_CONFIG, "SO 公钥 ID 未注册")
        }
        // The URI constructor throws on malformed syntax, which is reported as an illegal address.
        val uri = try {
            URI(artifact.url)
        } catch (e: Exception) {
            return createError(NorreVexErrorCode.INVALID_CONFIG, "SO 下载地址非法")
        }
        val host = uri.host?.lowercase(Locale.US)
        // The host must equal an allowlist entry exactly after lowercasing, so a subdomain of an
        // allowed host fails. A null scheme fails the https comparison, and any query or fragment
        // is rejected.
        if (!uri.scheme.equals("https", ignoreCase = true) || host == null || uri.rawQuery != null || uri.rawFragment != null || policy.allowedHosts.none { it.lowercase(Locale.US) == host }) {
            return createError(NorreVexErrorCode.INVALID_CONFIG, "SO 下载地址不在安全白名单")
        }
        return null
    }

    private fun createError(code: NorreVexErrorCode, message: String): NorreVexError =
        NorreVexError(code, message)
}
