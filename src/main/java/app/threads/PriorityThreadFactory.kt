/*
 * Creates threads at one fixed priority, named from the prefix and a per-factory counter, so names
 * run prefix-1, prefix-2 and onward.
 */
package app.threads

import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

/**
 * 按名称前缀与优先级创建线程，线程名为 “前缀-序号”
 */
class PriorityThreadFactory(
    private val prefix: String,
    private val prior: Int = Thread.NORM_PRIORITY
) : ThreadFactory {

    private val counter = AtomicInteger(0)

    override fun newThread(r: Runnable): Thread {
        val t = Thread(r)
        t.setPriority(prior)
        t.setName("$prefix-" + counter.incrementAndGet())
        return t
    }
}
