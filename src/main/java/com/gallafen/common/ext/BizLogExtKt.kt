/*
 * Builds spm strings shaped "gcmall.page.block.position" and reads page-level spm values from a
 * nullable BizLogPage. The page readers return null when the page or the needed field is null.
 */
@file:JvmName("BizLogExtKt")

package com.gallafen.common.ext

import com.gallafen.common.stat.BizLogPage

fun BizLogPage?.getSpm(): String? {
    return this?.bizLogPageBundleWrapper?.getString("spm")
}

fun BizLogPage?.getPageSpm(): String? {
    return this?.bizLogPageName?.buildSpm(position = -1)
}

/**
 * Position is shifted by one, so the default 0 gives "gcmall.x.0.1", and getPageSpm's -1 gives
 * "gcmall.name.0.0".
 */
fun String.buildSpm(block: String? = "0", position: Int = 0) =
    "gcmall.${this}.$block.${position + 1}"

/**
 * A null block or position appears in the result as the text "null".
 */
fun String.buildSpmRaw(block: String?, position: String?) =
    "gcmall.${this}.$block.$position"

/** The same as [String.buildSpmRaw], with the page passed first. */
@JvmName("buildSpmRawFor")
fun buildSpmRaw(page: String?, block: String?, position: String?) = "gcmall.$page.$block.$position"

/**
 * Same as [buildSpmRaw], e.g. "home".pageRaw("list", "3") gives "gcmall.home.list.3".
 */
fun String.pageRaw(block: String?, position: String?) = buildSpmRaw(block, position)
