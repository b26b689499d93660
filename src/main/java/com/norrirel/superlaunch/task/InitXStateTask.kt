/*
 * Initializes XState with the application and a context holding the utdid. That utdid is whatever
 * value the app options hold when this task runs.
 */
package com.norrirel.superlaunch.task

import com.r2.diablo.base.Diablobase
import com.r2.diablo.base.app
import environment.EnvironmentSettings
import mtopsdk.xstate.XState

class InitXStateTask: LaunchTask("InitXState") {

    override fun run() {
        val application = EnvironmentSettings.getInstance().application
        val xstateContext: HashMap<String, Any> = HashMap()
        xstateContext["deviceId"] = Diablobase.app.options.utdid
        XState.init(application, xstateContext)
    }

    companion object
}
