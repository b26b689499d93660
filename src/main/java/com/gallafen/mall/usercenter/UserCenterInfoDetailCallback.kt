/*
 * Turns a user info detail result into navigation. A non-null result opens its income account URL
 * with the fragment's "mycenter" spm added, and a null result does nothing.
 */
package com.gallafen.mall.usercenter

import com.gallafen.mall.usercenter.api.model.UserInfoDetail
import com.gallafen.mall.utils.SpmUtils
import com.r2.diablo.arch.component.navigation.Navigation

internal class UserCenterInfoDetailCallback(
    private val fragment: UserCenterFragment
) : (UserInfoDetail?) -> Unit {

    override fun invoke(result: UserInfoDetail?) {
        if (result != null) {
            Navigation.jumpTo(
                SpmUtils.appendSpm(
                    result.incomeAccountUrl,
                    fragment.generateCurrentSpm("mycenter")
                ), null
            )
        }
    }
}
