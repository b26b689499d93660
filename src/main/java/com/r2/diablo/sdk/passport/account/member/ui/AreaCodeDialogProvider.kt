/*
 * Builds the area-code bottom sheet on the fragment's context and routes item clicks back through
 * AreaCodeItemClickListener to the fragment's view model.
 */
package com.r2.diablo.sdk.passport.account.member.ui

import com.r2.diablo.sdk.passport.account.member.style.AreaCodeBottomSheetDlg

class AreaCodeDialogProvider(
        val fragment: MainLoginFragment
) : () -> AreaCodeBottomSheetDlg {

    override fun invoke(): AreaCodeBottomSheetDlg {

        // requireContext throws if the fragment is not attached, so invoke this only while the
        // fragment is attached.
        return AreaCodeBottomSheetDlg.create(fragment.requireContext()).apply {
            setOnItemClickListener(AreaCodeItemClickListener(this@AreaCodeDialogProvider))
        }
    }
}
