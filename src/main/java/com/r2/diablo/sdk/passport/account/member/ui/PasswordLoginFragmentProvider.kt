/*
 * Returns the captured PasswordLoginFragment as a plain Fragment for code that expects a fragment
 * supplier.
 */
package com.r2.diablo.sdk.passport.account.member.ui

import androidx.fragment.app.Fragment

class PasswordLoginFragmentProvider(
        private val fragment: PasswordLoginFragment
) : () -> Fragment {
    override fun invoke(): Fragment {

        return fragment
    }
}
