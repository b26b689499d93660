/*
 * Gives the login scenes the numbers 1 to 7 and converts those numbers back to the string names in
 * LoginSceneType.
 */
package com.r2.diablo.sdk.unified_account.export.entity

/**
 * 登录场景类型对应的数值
 */
interface LoginSceneTypeInt {
    companion object {
        const val DEFAULT_LOGIN = 1
        const val SWITCH_LOGIN = 2
        const val H5_LOGIN = 3
        const val CONNECT_LOGIN = 4
        const val GUIDE_FLOAT_LOGIN = 5
        const val NG_CLOUD_GAME = 6
        const val NG_CLOUD_GAME_H5 = 7

        /**
         * Any value outside 1 to 7, null included, falls to else and builds a name from the raw
         * value. For example, 9 gives "other_9" and null gives "other_null", so the result is
         * never empty.
         */
        fun toSceneName(loginSceneType: Int?): String {
            return when (loginSceneType) {
                DEFAULT_LOGIN -> LoginSceneType.DEFAULT_LOGIN
                SWITCH_LOGIN -> LoginSceneType.SWITCH_LOGIN
                H5_LOGIN -> LoginSceneType.H5_LOGIN
                CONNECT_LOGIN -> LoginSceneType.CONNECT_LOGIN
                GUIDE_FLOAT_LOGIN -> LoginSceneType.GUIDE_FLOAT_LOGIN
                NG_CLOUD_GAME -> LoginSceneType.NG_CLOUD_GAME
                NG_CLOUD_GAME_H5 -> LoginSceneType.NG_CLOUD_GAME_H5
                else -> "other_$loginSceneType"
            }
        }
    }
}
