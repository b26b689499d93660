/*
 * Forwards the chosen area code and country from the bottom sheet to the login view model as one
 * pair.
 */
package com.r2.diablo.sdk.passport.account.member.ui

import com.r2.diablo.sdk.passport.account.member.style.AreaCodeBottomSheetDlg

class AreaCodeItemClickListener(
        private val provider: AreaCodeDialogProvider
) : AreaCodeBottomSheetDlg.OnItemClickListener {
    override fun onClickItemView(code: String, country: String) {

        // Reads the view model through the provider's fragment at click time rather than storing
        // it.
        provider.fragment
                .mainLoginViewModel
                .updateAreaCodeContent(code to country)
    }
}
