package com.gallafen.mall.im

import host.AppHost
import app.GlobalContext
import android.content.Context
import android.os.Looper
import app2.ImSdkContext
import com.alibaba.dingpaas.base.DPSPubEngine
import com.gallafen.mall.app.inittask.LaunchTaskRegistry
import com.gallafen.mall.im.manager.IMInitHelper
import com.norrirel.superlaunch.task.NamedTask
import com.r2.diablo.base.security.DiablobaseSecurity
import com.r2.diablo.base.security.DiablobaseSecuritySettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * IM start-up (job Q10): the boot stage's task "InitIM" starts the IM SDK with the DingTalk PaaS
 * plugin on the IM hosts of the current environment.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ImStartupTest {

    @After
    fun tearDown() = AppHost.stopFramework()

    @Test
    fun initImTaskStartsTheImSdkOnTheImEngine() {
        AppHost.startFramework() // InitGundamX runs before InitIM in the stage plan
        val app = GlobalContext.getInstance().application
        // The IM app key sits in the security guard's static store, as the packaged store holds it.
        app.getSharedPreferences("securityguard_static", Context.MODE_PRIVATE).edit()
            .putString("extra.IM_ONLINE", "im-online-key").commit()
        DiablobaseSecurity.getInstance().initialize(DiablobaseSecuritySettings.Builder().build())

        val task = LaunchTaskRegistry().createTask("InitIM") as NamedTask
        task.run()

        val end = System.currentTimeMillis() + 5000
        while (!IMInitHelper.isInitialized() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        assertTrue(IMInitHelper.isInitialized())
        assertTrue(DPSPubEngine.getDPSEngine().isStarted)
        assertEquals("online-app-key", ImSdkContext.get().appId)
    }
}
