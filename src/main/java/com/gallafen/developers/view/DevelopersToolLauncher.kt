package com.gallafen.developers.view

import android.app.Activity

/**
 * Opens the developer tools on an activity: the environment badge that stays on top of its pages.
 */
class DevelopersToolLauncher {

    fun launch(activity: Activity) {
        DebugOverlay().addOverlay(activity)
    }
}
