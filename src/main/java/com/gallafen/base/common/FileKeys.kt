package com.gallafen.base.common

import java.security.MessageDigest

/**
 * The local file name for a downloaded URL: the hex MD5 of the URL, so one URL always maps to one
 * file.
 */
fun String.toFileKey(): String =
    Md5Util.toHex(MessageDigest.getInstance("MD5").digest(toByteArray(Charsets.UTF_8)))
