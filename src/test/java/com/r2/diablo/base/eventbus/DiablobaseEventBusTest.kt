/*
 * Drives one MainVisibleEvent channel from DiablobaseEventBus through post, observeForever and
 * removeObserver, and checks the seen list after each step.
 */
package com.r2.diablo.base.eventbus

import android.os.Looper
import androidx.lifecycle.Observer
import com.gallafen.mall.main3.bean.event.MainVisibleEvent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DiablobaseEventBusTest {

    /**
     * The home page posts its visibility; a listener hears it at once on the main thread, later from a worker, and
     * none posted before it began to listen.
     */
    @Test
    fun mainVisibleEventReachesObserversOnTheMainThread() {
        val seen = mutableListOf<Boolean>()
        val observer = Observer<MainVisibleEvent> { seen.add(it.visible) }
        val channel = DiablobaseEventBus.getInstance().getLiveDataObservable(MainVisibleEvent::class.java)
        // Posted before observing; the empty list after observeForever shows this earlier value is
        // not replayed.
        channel.post(MainVisibleEvent(true))
        channel.observeForever(observer)
        assertEquals(listOf<Boolean>(), seen)

        channel.post(MainVisibleEvent(false))
        assertEquals(listOf(false), seen)

        // A post from another thread is not delivered until the main looper runs, so seen keeps
        // one entry until the idle below.
        val worker = Thread { channel.post(MainVisibleEvent(true)) }
        worker.start()
        worker.join()
        assertEquals(listOf(false), seen)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(false, true), seen)

        channel.removeObserver(observer)
        // After removeObserver, posts no longer reach the list.
        channel.post(MainVisibleEvent(false))
        assertEquals(listOf(false, true), seen)
    }
}
