package com.gallafen.mall.app

import host.AppHost
import android.app.Application
import app.GlobalContext
import com.gallafen.mall.app.inittask.LaunchTaskRegistry
import com.norrirel.superlaunch.task.LaunchTask
import com.r2.diablo.base.localstorage.DiablobaseLocalStorage
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * A7 (first-install attribution pull): the stage plan's FetchAppStoreTrackTask, as the app's
 * registry gives it, marks the pull as done before it sends anything, so it is tried once per
 * install. The steps of JymApplication's start it needs run here until JymApplication starts.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppStoreTrackTaskTest {

    @Test
    fun installTrackPullIsMarkedOnFirstRun() {
        val app = AppHost.base()
        DiablobaseLocalStorage.makeDefaultLocalStorage("jym", false)
        val storage = GlobalContext.getInstance().storage
        assertFalse(storage.get("load_app_install_track_info", false))

        (LaunchTaskRegistry().createTask("FetchAppStoreTrackTask") as LaunchTask).run()

        assertTrue(storage.get("load_app_install_track_info", false))
    }
}
