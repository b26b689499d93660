/*
 * Delivers an avatar update result to an optional integer callback.
 */
package com.r2.diablo.sdk.passport.account.member.service

import com.r2.diablo.sdk.unified_account.export.callback.IntegerCallback

internal fun updateAvatarSuccess(callback: IntegerCallback?, data: Any) {
    // Data must be an Int, or the cast throws.
    callback?.onSuccess(data as Int)
}
