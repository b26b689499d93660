/*
 * Sends device, user and channel reports at startup, then moves push setup to a background thread
 * through ThreadUtils. The one-off device report is gated by ReportGate and by a VersionStore
 * flag, which is set right after the report call so later runs skip it.
 */
package app.startup2

import app.GlobalContext
import com.norrirel.superlaunch.task.LaunchTask
import com.gallafen.mall.login.LoginManagerImpl
import com.gallafen.mall.member.model.UserModel
import com.gallafen.mall.push.util.PushUtil
import executor.ThreadUtils
import app.login2.LoginState
import push.PushInit
import report.ReportGate
import version.VersionStore

class ReportDeviceTask : LaunchTask("InitReportDevice") {

    override fun run() {
        if (ReportGate.shouldReportDevice(GlobalContext.getInstance().getApplication()) && !VersionStore.isDeviceInfoReported()) {
            LoginManagerImpl().reportDeviceInfo()
            VersionStore.setDeviceInfoReported()
        }
        //如果已经登录了 则上传device info
        if(LoginState.isLoggedIn()) {
            UserModel.uploadUserDeviceInfo()
        }
        // Unlike the calls above, this upload runs each time the task runs, whether or not the
        // user is logged in.
        UserModel.uploadDevice("boot")

        //上传渠道ID
        UserModel.uploadPromote2(1L)

        //初始化推送和上报
        ThreadUtils.execute { initPushAndReport() }
    }

    companion object {

        /**
         * 初始化推送和上报设备信息
         */
        private fun initPushAndReport() {
            PushUtil.uploadDeviceId(GlobalContext.getInstance().getApplication(),false)

            PushInit.init(GlobalContext.getInstance().getApplication())
        }
    }
}
