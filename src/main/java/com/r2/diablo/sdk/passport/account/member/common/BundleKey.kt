/*
 * Holds string keys for bundle extras: the scene code, the game id and whether a fresh login is
 * needed.
 */
package com.r2.diablo.sdk.passport.account.member.common

interface BundleKey{
    companion object{
        //场景码
        const val SCENE_TYPE = "scene_type"

        //游戏id key
        const val GAME_ID = "game_id"

        //是否需要重新登陆
        const val NEED_RE_LOGIN = "need_re_login"
    }
}
