/*
 * Binds one ThirdPartyLogin entry to a view; each click hands that entry to the fragment's
 * third-party login handler.
 */
package com.r2.diablo.sdk.passport.account.member.ui

import android.view.View
import com.r2.diablo.sdk.passport.account.member.entity.ThirdPartyLogin

class ThirdPartyLoginClickListener(
        private val login: ThirdPartyLogin,
        private val fragment: MainLoginFragment
) : View.OnClickListener {
    override fun onClick(v: View) {

        fragment.initThirdPartyLoginClick(login)
    }
}
