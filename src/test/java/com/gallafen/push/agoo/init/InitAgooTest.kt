package com.gallafen.push.agoo.init

import host.AppHost
import app.GlobalContext
import com.gallafen.arch.storagekv.MMKVStorage
import com.gallafen.mall.app.inittask.LaunchTaskRegistry
import com.norrirel.superlaunch.task.NamedTask
import com.r2.diablo.arch.library.base.util.DeviceUtils
import com.taobao.agoo.TaobaoRegister
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * U5 push: the stage plan's InitAGOO registers the device with the push channel, binds it and
 * sets the device's id as its alias, so pushes can reach this device.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class InitAgooTest {

    @Test
    fun initAgooRegistersBindsAndAliasesTheDevice() {
        val app = AppHost.base()
        GlobalContext.getInstance().storage = MMKVStorage().apply { init() }

        (LaunchTaskRegistry().createTask("InitAGOO") as NamedTask).run()

        assertNotNull(TaobaoRegister.getDeviceToken(app))
        assertTrue(TaobaoRegister.isBound(app))
        assertEquals(DeviceUtils.getUtdid(), TaobaoRegister.getAlias(app))
    }
}
