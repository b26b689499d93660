/*
 * Returns the captured PhoneLoginFragment as a plain Fragment for code that expects a fragment
 * supplier.
 */
package com.r2.diablo.sdk.passport.account.member.ui

import androidx.fragment.app.Fragment

class PhoneLoginFragmentProvider(
        private val fragment: PhoneLoginFragment
) : () -> Fragment {

    override fun invoke(): Fragment {

        return fragment
    }
}
