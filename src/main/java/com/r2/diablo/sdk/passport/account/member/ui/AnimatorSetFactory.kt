/*
 * Supplies a new, empty AnimatorSet each time it is invoked as a factory function.
 */
package com.r2.diablo.sdk.passport.account.member.ui

import android.animation.AnimatorSet

object AnimatorSetFactory : () -> AnimatorSet {
    override fun invoke(): AnimatorSet {
        return AnimatorSet()
    }
}
