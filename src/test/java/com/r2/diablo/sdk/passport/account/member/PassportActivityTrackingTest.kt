package com.r2.diablo.sdk.passport.account.member

import android.app.Activity
import android.app.Application
import com.r2.diablo.sdk.passport.account.base.PassportAbility
import host.AppHost
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PassportActivityTrackingTest {

    /**
     * Once the InitLogin task has set the passport up, it knows the app's resumed activity
     * (the one its dialogs and pages open over), and forgets it when that activity pauses.
     */
    @Test
    fun passportTracksTheResumedActivity() {
        AppHost.startFramework()
        AppHost.runTask("InitLogin")
        val controller = Robolectric.buildActivity(Activity::class.java).setup()
        val member = PassportAbility.getInstance().innerMemberInterface
        assertSame(controller.get(), member.topActivity)
        controller.pause()
        assertNull(member.topActivity)
    }
}
