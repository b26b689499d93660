package com.gallafen.privacy.api

abstract class LaunchAdapter {

    /**
     * nextStep defaults to a no-op lambda.
     */
    abstract fun refusePrivacy(nextStep: () -> Unit = {})

    abstract fun executeLaunchInit()
}
