package com.gallafen.base.common

import java.io.File
import java.security.MessageDigest

object Md5Util {
    /** Lower-case hex MD5 of the file's bytes, or "" when it can't be read. */
    @JvmStatic
    fun getFileMd5(file: File?): String {
        // A null file, a missing file or a directory gives "" without hashing.
        if (file == null || !file.isFile) return ""
        return try {
            val digest = MessageDigest.getInstance("MD5")
            // Reads in 8 KB chunks so large files are never held whole; use closes the stream even
            // when a read fails.
            file.inputStream().use { input ->
                val buffer = ByteArray(8192)
                while (true) {
                    val n = input.read(buffer)
                    if (n < 0) break
                    digest.update(buffer, 0, n)
                }
            }
            toHex(digest.digest())
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * %02x prints each byte as two lower-case digits, with negatives treated as unsigned: 15
     * becomes "0f" and -1 becomes "ff".
     */
    internal fun toHex(bytes: ByteArray): String = bytes.joinToString("") { "%02x".format(it) }
}
