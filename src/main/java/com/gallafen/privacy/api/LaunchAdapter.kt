package com.gallafen.privacy.api

interface LaunchAdapter {

    /**
     * nextStep may be null, and defaults to a no-op lambda.
     */
    fun refusePrivacy(nextStep: (() -> Unit)? = {})

    fun executeLaunchInit()
}
