/*
 * Defines the string names of the login scenes. LoginSceneTypeInt.toSceneName maps each numeric
 * scene code to one of these names.
 */
package com.r2.diablo.sdk.unified_account.export.entity

/**
 * 登录场景类型
 */
interface LoginSceneType {
    companion object {
        const val DEFAULT_LOGIN = "default_login"
        const val SWITCH_LOGIN = "switch_login"
        const val H5_LOGIN = "h5_login"
        const val CONNECT_LOGIN = "connect_login"
        const val GUIDE_FLOAT_LOGIN = "guide_float_login"
        const val NG_CLOUD_GAME = "ng_cloud_game"
        const val NG_CLOUD_GAME_H5 = "ng_cloud_game_h5"
    }
}
