/*
 * Holds a kick-off notice and checks whether it targets the current session and local ID.
 */
package com.r2.diablo.sdk.passport.account.accs

import androidx.annotation.Keep

@Keep
class KickOffData {
    // 会话 ID
    var st: String? = null
    var localId: String? = null
    var content: String? = null


    fun isNeedKickOff(curSessionId: String, curLocalId: String): Boolean {
        // True only when both IDs match; a null field never equals the non-null arguments.
        if (localId != curLocalId) {
            return false
        }
        return st == curSessionId
    }


}
