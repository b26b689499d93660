/*
 * Runs only when AppInstallUtil reports a first run, recording a version change from the stored
 * old version to the fixed string "9481".
 */
package app.startup2

import app.GlobalContext
import com.norrirel.superlaunch.task.LaunchTask
import app.network2.AppInstallUtil
import logging.AppLog
import version.VersionStore

/**
 * 更新安装的版本号
 */
class FirstLaunchTask : LaunchTask("InitFirstLaunch") {

    override fun run() {
        if (!AppInstallUtil.isFirstRun(GlobalContext.getInstance().getApplication())) return

        val oldVersion = AppInstallUtil.getOldVersion(GlobalContext.getInstance().getApplication())
        //更新版本号
        VersionStore.recordVersionChange(GlobalContext.getInstance().getApplication(),oldVersion, "9481")
        // Called after recordVersionChange, so the change is recorded against the previous value
        // before it is overwritten.
        AppInstallUtil.setOldVersion(GlobalContext.getInstance().getApplication(), "9481")
        AppLog.debug("FirstLaunchTask = new version=9481oldversion=$oldVersion")
    }

    companion object {
    }
}
