/*
 * Runs the work that follows a login as a launch task: it uploads the push device id, asks
 * UserModel to claim the invitation reward, then reports device info tagged "login".
 */
package com.gallafen.mall.app.inittask

import com.norrirel.superlaunch.task.LaunchTask
import app.GlobalContext
import com.gallafen.mall.member.model.UserModel
import com.gallafen.mall.push.util.PushUtil

/**
 * 执行登录过程中的操作
 */
class ExecuteLoginTask : LaunchTask("ExecuteLoginTask") {
    override fun run() {
        PushUtil.uploadDeviceId(GlobalContext.getInstance().application, true)
        //领取邀请有礼
        UserModel.requestInvitationUser()

        //上报一次设备信息
        UserModel.uploadDevice("login")
    }

    companion object
}
