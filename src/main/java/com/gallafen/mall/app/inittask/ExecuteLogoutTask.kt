/*
 * A startup task whose run reports the "logout" login state through UserModel.notifyLoginState.
 */
package com.gallafen.mall.app.inittask

import com.norrirel.superlaunch.task.NamedTask
import com.gallafen.mall.member.model.UserModel

class ExecuteLogoutTask: NamedTask("ExecuteLogoutTask") {

    override fun run() {
        UserModel.notifyLoginState("logout")
    }

    companion object
}
