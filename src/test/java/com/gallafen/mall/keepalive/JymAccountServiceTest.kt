/*
 * Checks how the system finds JymAccountService and what its binder is, then calls
 * AccountAuthenticator.addAccount directly with two authTokenType values. AppHost.base() and a
 * fresh MMKVStorage are set up first, so GlobalContext has storage before the service is created.
 */
package com.gallafen.mall.keepalive

import android.accounts.AccountManager
import android.app.Application
import android.content.Intent
import android.os.Bundle
import app.GlobalContext
import app.account2.AccountAuthenticator
import com.gallafen.arch.storagekv.MMKVStorage
import host.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The system finds the app's account authenticator service from the manifest and binds
 * it; the authenticator answers only Umeng's keep-alive wake-up.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class JymAccountServiceTest {

    @Test
    fun theSystemBindsTheAuthenticatorThatAnswersTheKeepAliveWakeUp() {
        AppHost.base()
        GlobalContext.getInstance().storage = MMKVStorage().apply { init() }
        val intent = Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT).setPackage(RuntimeEnvironment.getApplication().packageName)
        val found = RuntimeEnvironment.getApplication().packageManager.queryIntentServices(intent, 0)
        // Exactly one service in the app's package may answer the authenticator action; a second
        // declared one would break this list equality.
        assertEquals(listOf(JymAccountService::class.java.name), found.map { it.serviceInfo.name })

        val binder = Robolectric.buildService(JymAccountService::class.java, intent).create().get().onBind(intent)
        // The descriptor shows the returned binder speaks the framework's account authenticator
        // interface.
        assertEquals("android.accounts.IAccountAuthenticator", binder.interfaceDescriptor)

        val authenticator = AccountAuthenticator(RuntimeEnvironment.getApplication())
        // With the same account type, the listed authTokenType gets a Bundle back and any other
        // value gets null.
        assertNotNull(authenticator.addAccount(null, "com.gallafen.gcmall", "u20@24m_PS_DK_ANA", null, Bundle()))
        assertNull(authenticator.addAccount(null, "com.gallafen.gcmall", "other", null, null))
    }
}
