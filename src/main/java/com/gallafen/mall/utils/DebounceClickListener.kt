/*
 * Wraps a click action so that it runs at most once per delayMillis window for each listener
 * instance. Each click launches a coroutine in the clicked view's lifecycle scope. That coroutine
 * takes a per-instance Mutex without waiting, runs the action and holds the lock until the delay
 * ends.
 */
package com.gallafen.mall.utils

import android.view.View
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class DebounceClickListener(private val delayMillis: Long, private val action: (View) -> Unit) : View.OnClickListener {
    companion object {
        @Transient
        private var surgeonFlag: ISurgeon? = null
    }

    private val mutex = Mutex()

    override fun onClick(v: View?) {
        if (InstrumentAPI.support(surgeonFlag, "-352252196")) {
            surgeonFlag!!.`surgeon$dispatch`("-352252196", arrayOf<Any?>(this, v))
            return
        }
        // A null view is ignored, and so is a view with no lifecycle owner in its tree, because
        // the safe-call chain then launches nothing.
        if (v == null) return

        v.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
            // The lock is held through the delay, so clicks made meanwhile are dropped
            // instead of waiting to run one after another.
            if (!mutex.tryLock()) return@launch
            // With delayMillis 500, a click at 0 ms runs the action, a click at 200 ms is dropped,
            // and a click at 600 ms runs.
            try {
                action(v)
                delay(delayMillis)
            } finally {
                mutex.unlock()
            }
        }
    }
}
