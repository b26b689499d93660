package com.r2.diablo.sdk.passport.account_container

import android.app.Activity
import android.content.Context
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import environment.EnvironmentSettings
import java.lang.ref.WeakReference

/**
 * The passport container activity that is open now (PassportAccountActivity attaches itself in
 * onCreate and releases in onDestroy); pages started from the container use it as their context,
 * the application when none is open.
 */
class PassportAccountContext private constructor() {

    private var activityRef: WeakReference<Activity>? = null

    private val lifecycleObserver = object : DefaultLifecycleObserver {
        override fun onDestroy(owner: LifecycleOwner) {
            if (activityRef?.get() === owner) release()
        }
    }

    fun attach(activity: Activity) {
        activityRef = WeakReference(activity)
        (activity as? LifecycleOwner)?.lifecycle?.addObserver(lifecycleObserver)
    }

    fun release() {
        activityRef = null
    }

    fun getLifecycleObserver(): LifecycleObserver = lifecycleObserver

    fun getContext(): Context = activityRef?.get() ?: EnvironmentSettings.getInstance().application

    companion object {
        private val instance = PassportAccountContext()

        @JvmStatic
        fun get(): PassportAccountContext = instance

        @JvmStatic
        fun getInstance(): PassportAccountContext = instance
    }
}
