package com.gallafen.developers.api

import android.app.Activity

/**
 * Developer tools: set up by the debug launch task with the app's environment adapter, opened on
 * the home activity, and adding the environment headers to the MTOP instance.
 */
interface IDevelopersService {

    fun init(envAdapter: EnvAdapter?)

    fun openDevelopersTool(activity: Activity)

    fun registerMTopIntercept(instanceId: String)
}
