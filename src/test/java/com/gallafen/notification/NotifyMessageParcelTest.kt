/*
 * Round-trips a NotifyMessage inside an Intent that is written to a Parcel and read back, as the
 * launch intent is. It then compares the whole message and two derived fields.
 */
package com.gallafen.notification

import android.content.Intent
import android.os.Parcel
import com.gallafen.notification.api.NotifyMessage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class NotifyMessageParcelTest {
    /**
     * A push click starts LaunchActivity with the message under "push_msg"; the intent crosses
     * processes as a parcel, and LaunchActivity reads the same message back.
     */
    @Test
    fun pushMessageSurvivesTheLaunchIntent() {
        val sent = NotifyMessage("m1", "title", "content", navigationUrl = "jym://goods?id=1",
            messageSource = "agoo", msgType = 3, notifyId = "n1")
        val parcel = Parcel.obtain()
        Intent().putExtra("push_msg", sent).writeToParcel(parcel, 0)
        // Rewinds the parcel. Without this, createFromParcel would start reading after the written
        // data.
        parcel.setDataPosition(0)
        val received = Intent.CREATOR.createFromParcel(parcel)
        // Unparcelling the extras needs a loader that can resolve NotifyMessage.
        received.setExtrasClassLoader(NotifyMessage::class.java.classLoader)
        parcel.recycle()
        val message = received.extras!!.getParcelable<NotifyMessage>("push_msg")
        assertEquals(sent, message)
        assertEquals("agoo", message!!.messageSource)
        assertEquals("goods", message.navigationUri!!.host)
    }
}
