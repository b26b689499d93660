/*
 * Pairs a business id with a display name. The companion holds fixed business id strings.
 */
package com.r2.diablo.sdk.passport.account.member.entity

import androidx.annotation.Keep

@Keep
class SecondPartyLogin {

    var bizId: String? = null
    var name: String? = null


    companion object {
        const val BIZ_ID_JIUYOU = "gamemanager"
        const val BIZ_ID_BIUBIU = "biubiu"
        const val BIZ_ID_JYM = "jym"
        const val BIZ_ID_JYM_NEW = "JYM-APP"
    }
}
