package com.gallafen.mall.im

import host.AppHost
import app2.ImSdkContext
import com.alibaba.dingpaas.base.DPSPubEngine
import com.gallafen.mall.im.manager.IMInitHelper
import com.gallafen.gcmall.imsdk.ImTestSessions
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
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
        ImTestSessions.runInitIm()

        assertTrue(IMInitHelper.isInitialized())
        assertTrue(DPSPubEngine.getDPSEngine().isStarted)
        assertEquals("online-app-key", ImSdkContext.get().appId)
    }
}
