/*
 * Each invocation builds a new executor with a single worker that exits after 60 idle seconds; its
 * unbounded queue runs tasks one at a time in submission order.
 */
package com.alibaba.ability

import app.threads.PriorityThreadFactory
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

internal object MegaUtilsThreadPool : () -> ThreadPoolExecutor {
    override fun invoke(): ThreadPoolExecutor {
        return ThreadPoolExecutor(
            0,
            1,
            60L,
            TimeUnit.SECONDS,
            LinkedBlockingQueue(),
            PriorityThreadFactory("MegaKit")
        )
    }
}
