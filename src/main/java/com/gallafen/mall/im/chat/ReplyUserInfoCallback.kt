package com.gallafen.mall.im.chat

import com.gallafen.mall.usercenter.api.LoadUserCallback
import com.gallafen.mall.usercenter.api.model.IMUserInfo

/**
 * Writes the quoted reply's sender name into the quote preview once the user lookup answers; an
 * answer for another uid (the view was rebound meanwhile) is dropped.
 */
internal class ReplyUserInfoCallback(
    private val uid: String,
    private val view: ContentRefComponents
) : LoadUserCallback {
    override fun onGetUser(userInfo: IMUserInfo?) {
        if (userInfo == null || userInfo.uid != uid) return
        view.refUserName.text = userInfo.name
    }
}
