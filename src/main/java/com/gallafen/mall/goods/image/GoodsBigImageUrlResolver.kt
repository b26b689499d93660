/*
 * Picks a renderable big-image URL from a goods item's first image and appends an OSS quality
 * parameter to it; resolveBigImageUrl passes its result through appendOssQualityParam, which can
 * also be used on any URL.
 */
package com.gallafen.mall.goods.image

import com.gallafen.mall.goods.api.bean.GoodsListBean

/**
 * 统一处理“已经拿到商品数据”之后的大图 URL 解析。
 * 输出的是渲染层直接可消费的图片 URL，并统一补质量参数。
 */
object GoodsBigImageUrlResolver {

    /**
     * Returns null if the item, its first image, every candidate URL or an http(s) scheme is
     * missing.
     */
    fun resolveBigImageUrl(item: GoodsListBean?): String? {
        val image = item?.images?.firstOrNull() ?: return null
        // The first non-empty candidate wins, in the order origin, fixed wap thumbnail, wap
        // thumbnail.
        val resolvedUrl = sequenceOf(
            image.originImage,
            image.fixedWapThumbnail,
            image.wapThumbnail
        ).firstOrNull { !it.isNullOrEmpty() } ?: return null
        if (!resolvedUrl.startsWith(HTTP) && !resolvedUrl.startsWith(HTTPS)) {
            return null
        }
        return appendOssQualityParam(resolvedUrl, item.imageQuality)
    }

    /**
     * 为 OSS 地址追加统一质量参数，保留已有 x-oss-process 操作。
     */
    fun appendOssQualityParam(url: String, quality: String?): String {
        if (quality.isNullOrEmpty()) return url
        return if (url.contains("x-oss-process=")) {
            // Example: quality "80" on "a.jpg?x-oss-process=image/resize,w_1/quality,q_50&t=1"
            // gives "a.jpg?x-oss-process=image/resize,w_1/quality,q_80&t=1". A parameter lacking
            // the image/ prefix does not match, and the URL comes back unchanged.
            url.replace(OSS_PARAM_REGEX) { match ->
                val prefix = match.groupValues[1]
                val operations = match.groupValues[2].split("/")
                    .filter { it.isNotEmpty() && !it.startsWith(OSS_QUALITY_PREFIX) }
                    .toMutableList()
                operations.add("${OSS_QUALITY_PREFIX}q_$quality")
                "$prefix${operations.joinToString("/")}"
            }
        } else {
            val separator = if (url.contains("?")) "&" else "?"
            "$url${separator}${OSS_IMAGE_PROCESS_PREFIX}${OSS_QUALITY_PREFIX}q_$quality"
        }
    }

    private const val HTTP = "http://"
    private const val HTTPS = "https://"
    private const val OSS_IMAGE_PROCESS_PREFIX = "x-oss-process=image/"
    private const val OSS_QUALITY_PREFIX = "quality,"
    private val OSS_PARAM_REGEX =
        Regex("(${Regex.escape(OSS_IMAGE_PROCESS_PREFIX)})([^&]*)")
}
