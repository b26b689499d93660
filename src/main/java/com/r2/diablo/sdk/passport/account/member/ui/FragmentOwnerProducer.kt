/*
 * Returns the same fragment it was built with, so it can be passed where a fragment supplier is
 * expected.
 */
package com.r2.diablo.sdk.passport.account.member.ui

import androidx.fragment.app.Fragment

class FragmentOwnerProducer(
        private val fragment: Fragment
) : () -> Fragment {
    override fun invoke(): Fragment {

        return fragment
    }
}
