/*
 * Relays every Activity lifecycle event to the registered listeners, in the order they were added,
 * and tracks which Activity is currently resumed. The tracked Activity is set on resume and
 * cleared on pause or destroy, but only when that event is for the same Activity.
 */
package com.r2.diablo.sdk.passport.account.member

import android.app.Activity
import android.app.Application
import android.os.Bundle

open class PassportActivityLifecycleCallbacks : Application.ActivityLifecycleCallbacks {
  private val listenerList by lazy { mutableListOf<Application.ActivityLifecycleCallbacks>() }
  /**
   * Holds the Activity between its onActivityResumed and its next onActivityPaused or
   * onActivityDestroyed, and null otherwise.
   */
  private var currentActivity: Activity? = null

  override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    for (listener: Application.ActivityLifecycleCallbacks in listenerList) {
      listener.onActivityCreated(activity, savedInstanceState)
    }
  }

  override fun onActivityDestroyed(activity: Activity) {
    // The identity check matters when activity B resumes before activity A's destroy arrives: A is
    // not the tracked one, so B stays tracked.
    if (currentActivity == activity) {
      currentActivity = null
    }
    for (listener: Application.ActivityLifecycleCallbacks in listenerList) {
      listener.onActivityDestroyed(activity)
    }
  }

  override fun onActivityPaused(activity: Activity) {
    if (currentActivity == activity) {
      currentActivity = null
    }
    for (listener: Application.ActivityLifecycleCallbacks in listenerList) {
      listener.onActivityPaused(activity)
    }
  }

  override fun onActivityResumed(activity: Activity) {
    currentActivity = activity
    for (listener: Application.ActivityLifecycleCallbacks in listenerList) {
      listener.onActivityResumed(activity)
    }
  }

  override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    for (listener: Application.ActivityLifecycleCallbacks in listenerList) {
      listener.onActivitySaveInstanceState(activity, outState)
    }
  }

  override fun onActivityStarted(activity: Activity) {
    for (listener: Application.ActivityLifecycleCallbacks in listenerList) {
      listener.onActivityStarted(activity)
    }
  }

  override fun onActivityStopped(activity: Activity) {
    for (listener: Application.ActivityLifecycleCallbacks in listenerList) {
      listener.onActivityStopped(activity)
    }
  }

  /**
   * A listener receives only the events that arrive after it is added.
   */
  fun addListener(listener: Application.ActivityLifecycleCallbacks) {
    listenerList.add(listener)
  }

  /**
   * Returns null while no Activity is resumed, for example between a pause and the next resume.
   */
  fun getCurrentActivity(): Activity? = currentActivity
}
