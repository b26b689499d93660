/*
 * Picks a live Activity for showing UI. The status manager's current activity is tried first, and
 * when that one is null, finishing or destroyed, the gundamx framework environment supplies one
 * instead. getActivityOrTop runs this lookup only when the caller's own activity fails
 * isActivityUnavailable. The fallback result is returned without being tested again.
 */
package com.r2.diablo.sdk.passport.account.connect.imp

import android.app.Activity

import com.r2.diablo.arch.componnent.gundamx.core.Environment
import com.r2.diablo.arch.componnent.gundamx.core.GundamxFramework as FrameworkFacade
import com.r2.diablo.arch.library.base.environment.ActivityStatusManager

object ActivityHelper {

    @JvmStatic
    fun getTopActivity(): Activity? {
        val statusManager = ActivityStatusManager.getInstance()
        var topActivity: Activity? = statusManager.currentActivity
        // A finishing or destroyed activity counts the same as null here. For example, a status
        // manager still pointing at a closing screen triggers the framework fallback.
        if (isActivityUnavailable(topActivity)) {
            val framework: FrameworkFacade = FrameworkFacade.getInstance()
            val environment: Environment = framework.getEnvironment()
            topActivity = environment.getCurrentActivity()
        }
        return topActivity
    }

    @JvmStatic
    fun getActivityOrTop(activity: Activity?): Activity? {
        if (!isActivityUnavailable(activity)) {
            return activity
        }
        val statusManager = ActivityStatusManager.getInstance()
        var topActivity: Activity? = statusManager.currentActivity
        if (isActivityUnavailable(topActivity)) {
            val framework: FrameworkFacade = FrameworkFacade.getInstance()
            val environment: Environment = framework.getEnvironment()
            topActivity = environment.getCurrentActivity()
        }
        return topActivity
    }

    @JvmStatic
    fun isActivityUnavailable(topActivity: Activity?): Boolean {
        return null == topActivity || topActivity.isFinishing || topActivity.isDestroyed
    }

}
