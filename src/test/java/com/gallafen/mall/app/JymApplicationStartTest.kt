package com.gallafen.mall.app

import com.gallafen.mall.activity.MainHostActivity
import app.startup3.AppDelegateSelector
import com.gallafen.mall.launch.startup.MainProcessAppDelegate
import com.gallafen.mall.launch.startup.MainProcessPrivacyAppDelegate
import com.r2.diablo.oneprivacy.OnePrivacyManager
import com.r2.diablo.oneprivacy.PrivacyAppState
import com.r2.diablo.oneprivacy.protocol.PrivacyProtocolManager
import com.r2.diablo.oneprivacy.mode.AppScene
import com.r2.diablo.arch.componnent.gundamx.core.GundamxFramework
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The program's start: Robolectric creates JymApplication from the manifest, as Android would,
 * and its onCreate runs whole before each case.
 */
@RunWith(RobolectricTestRunner::class)
class JymApplicationStartTest {

    /** A consent given here stays in the process; the next start begins undecided again. */
    @After
    fun undecidedAgain() {
        PrivacyProtocolManager.getInstance().clearAgreement()
        OnePrivacyManager.get().cancelAgreePrivacy()
        PrivacyAppState.activate(AppScene.APP_CREATE)
    }

    /**
     * onCreate binds the process delegate with LaunchTaskRegistry; the application-create stage
     * of the plan names InitGundamX, which the registry maps to GundamXInitTask, and that task
     * sets GundamX up with the app's host activity.
     */
    @Test
    fun startRunsTheApplicationCreateStageThroughTheAppRegistry() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is JymApplication)
        assertEquals(MainHostActivity::class.java, GundamxFramework.getInstance().config.activityClass)
    }

    /**
     * The main process starts on the privacy delegate until the user agrees (as the first-launch
     * dialog's confirm records it), then on the main one.
     */
    @Test
    fun delegateFollowsPrivacyConsent() {
        assertTrue(RuntimeEnvironment.getApplication() is JymApplication)
        assertTrue(AppDelegateSelector.selectDelegate() is MainProcessPrivacyAppDelegate)
        PrivacyAppState.agreePrivacy(AppScene.PRIVACY_LAUNCHER_FIRST)
        assertTrue(AppDelegateSelector.selectDelegate() is MainProcessAppDelegate)
    }
}
