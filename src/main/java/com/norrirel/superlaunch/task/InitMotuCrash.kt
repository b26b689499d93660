package com.norrirel.superlaunch.task

import com.r2.diablo.base.crashlytics.DiablobaseCrashlytics

/**
 * Starts crash reporting (Motu) with the app's Diablobase options.
 */
class InitMotuCrash : LaunchTask("InitMotuCrash") {
    override fun run() {
        DiablobaseCrashlytics.getInstance().initialize()
    }
}
