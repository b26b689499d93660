/*
 * Drives FragmentWindowQueue with fake windows that record each showWindow call and keep the
 * dismiss listener the queue hands them, so a test can close a window by calling that listener.
 * The three cases check that a window at or above the shown priority appears at once, and that
 * waiting windows come up highest first only once nothing shown remains. They also check that a
 * lower window enqueued with false is discarded rather than kept.
 */
package com.gallafen.base.winqueue

import androidx.fragment.app.FragmentManager
import org.junit.Assert.assertEquals
import org.junit.Test

/** Popup window queue: which window shows when, by priority. */
class FragmentWindowQueueTest {

    /**
     * Shared by every Window in a test, holding names in the order the queue showed them.
     */
    private val shown = mutableListOf<String>()

    private inner class Window(val name: String, override val priority: Int) : WindowQueueItem {
        var dismiss: OnDismissListener? = null
        override fun showWindow(fragmentManager: FragmentManager?, tag: String?) {
            shown.add(name)
        }

        override fun setOnDismissListener(listener: WindowDismissListener) {
            dismiss = listener
        }

        // Fails with a null error if the queue never registered a dismiss listener on this window.
        fun close() = dismiss!!.onDismiss()
    }

    @Test
    fun higherOrEqualPriorityShowsAtOnceAndLowerWaitsUntilItCloses() {
        val queue = FragmentWindowQueue()
        val high = Window("high", 20)
        queue.enqueue(high, true)
        queue.enqueue(Window("low", 5), true)
        queue.enqueue(Window("mid", 10), true)
        queue.enqueue(Window("same", 20), true)
        assertEquals(listOf("high", "same"), shown)

        high.close()
        // "same" is still shown, so nothing lower comes up yet
        assertEquals(listOf("high", "same"), shown)
    }

    @Test
    fun waitingWindowsComeUpHighestFirstAsTheShownOneCloses() {
        val queue = FragmentWindowQueue()
        val top = Window("top", 50)
        queue.enqueue(top, true)
        val low = Window("low", 5)
        val mid = Window("mid", 10)
        queue.enqueue(low, true)
        queue.enqueue(mid, true)

        top.close()
        assertEquals(listOf("top", "mid"), shown)
        mid.close()
        assertEquals(listOf("top", "mid", "low"), shown)
    }

    @Test
    fun lowerPriorityWindowThatMustNotWaitIsDropped() {
        val queue = FragmentWindowQueue()
        val top = Window("top", 50)
        queue.enqueue(top, true)
        queue.enqueue(Window("now-or-never", 1), false)

        top.close()
        assertEquals(listOf("top"), shown)
    }
}
