/*
 * Turns the AccountConfigDefaults flag into the text "1" when enabled or "0" otherwise.
 */
package com.r2.diablo.sdk.passport.account.member.config

import passport.support.AccountConfigDefaults

/**
 * Flag values sourced from AccountConfigDefaults.
 */
internal object AccountFlags {
    /**
     * Lets Java callers use this as a static method.
     */
    @JvmStatic
    fun getFlagValue(): String {
        return if (AccountConfigDefaults.isFlagEnabled()) "1" else "0"
    }
}
