/*
 * Downloads one URL and returns a pair holding either the saved file path or the URL that failed,
 * logging any exception.
 */
package com.gallafen.common.imageloader

import logging.Logger2

internal suspend fun downloadOne(url: String, savePath: String): Pair<String?, String?> =
    try {
        val f = ImageUtils.downloadFile(url, savePath)
        if (f != null) f to null else null to url
    } catch (e: Exception) {
        Logger2.error("批量下载文件失败: $url", e)
        null to url
    }
