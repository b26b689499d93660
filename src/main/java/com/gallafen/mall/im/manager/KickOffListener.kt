/*
 * Logs an im_kick_off tech event for an SDK user message only while the app user is still logged
 * in; it takes no other action.
 */
package com.gallafen.mall.im.manager

import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.mall.login.api.UserLoginHelper
import im.UserMessageListener

class KickOffListener : UserMessageListener{
    override fun onUserMessage(uid: String, message: String) {
        if (UserLoginHelper.isLogin()) {
            BizLogBuilder.createTech("im_kick_off")
                .commit2()
        }
    }
}
