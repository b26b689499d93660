package com.gallafen.mall.app.inittask

import android.app.Application
import app.GlobalContext
import app.network2.AppInstallUtil
import com.norrirel.superlaunch.task.NamedTask
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LaunchTaskRegistryTest {

    /**
     * The stage plan's InitFirstLaunch, as the app's registry makes it, records the installed
     * version on this version's first run and closes that run, so a later launch skips it.
     */
    @Test
    fun firstLaunchRecordsTheInstalledVersionOnce() {
        val app = RuntimeEnvironment.getApplication()
        GlobalContext.getInstance().application = app
        val task = LaunchTaskRegistry().createTask("InitFirstLaunch") as NamedTask
        assertTrue(AppInstallUtil.isFirstRun(app))
        assertEquals("0", AppInstallUtil.getOldVersion(app))

        task.execute()

        assertEquals("9481", AppInstallUtil.getOldVersion(app))
        assertFalse(AppInstallUtil.isFirstRun(app))
    }
}
