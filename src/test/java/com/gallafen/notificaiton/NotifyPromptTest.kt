package com.gallafen.notificaiton

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import com.gallafen.notificaiton.ui.NotifyDialogFragment
import host.AppHost
import host.ShopServerHost
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NotifyPromptTest {

    @After
    fun tearDown() = ShopServerHost.stop()

    /**
     * U6: with the app's notifications switched off, the start's InitNotify puts the notification
     * prompt on the page showing (the layout the prompt names by number); its open button, which
     * hands on to the system's notification settings, closes it.
     */
    @Test
    fun notificationsOffGetThePromptThatItsOpenButtonCloses() {
        ShopServerHost.start(ArrayList())
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).setNotificationsEnabled(false)
        AppHost.runTask("InitGundamX")
        val host = AppHost.startHost()

        AppHost.runTask("InitNotify")
        var prompt: NotifyDialogFragment? = null
        ShopServerHost.idleUntil("the notification prompt") {
            prompt = host.supportFragmentManager.fragments.filterIsInstance<NotifyDialogFragment>().firstOrNull()
            prompt?.dialog?.isShowing == true
        }
        AppHost.click(AppHost.findByText(prompt!!.requireDialog().window!!.decorView, "去开启")!!)
        ShadowLooper.idleMainLooper()

        assertFalse(prompt!!.dialog?.isShowing == true)
    }
}
