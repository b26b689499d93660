/*
 * Wraps a click listener so that a repeated click on the same view id within the interval is
 * dropped.
 */
package nav

import android.view.View

/**
 * 防抖的OnClickListener
 *
 * @param origin   原始的OnClickListener
 * @param interval 点击间隔时间
 */
class ThrottledClickListener(
    private val origin: View.OnClickListener,
    private val interval: Long,
) :
    View.OnClickListener {

    /**
     * key为view的id，value为上次的时间戳
     */
    private val lastClickTimes: MutableMap<Int, Long> = LinkedHashMap()

    override fun onClick(v: View?) {
        val id = v?.id ?: 0
        val lastClickTime = lastClickTimes[id] ?: 0L
        val now = System.currentTimeMillis()
        // A null view shares id 0. The stamp updates only on accepted clicks, so with interval
        // 500, clicks at 1000, 1300 and 1600 ms fire only at 1000 and 1600.
        if (now - lastClickTime >= interval) {
            origin.onClick(v)
            lastClickTimes[id] = now
        }
    }
}
