/*
 * Turns a numeric cloud-game error code into a user-facing Chinese message that names the code.
 */
package com.gallafen.mall.cloudgame

object CloudGameErrorMessages {
    fun describeError(code: Int): String {
        return when (code) {
            8006, 8011 -> "无法连接到服务器"
            8007, 8008, 8009, 8012, 8016, 8017, 8018, 8019 -> "服务器异常"
            8014 -> "内部错误"
            else -> "其他错误"
        } + "(${code}), 请重试或联系客服"
    }
}
