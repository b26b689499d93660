package com.evvovan.badge.count

import android.app.Notification
import android.os.Handler
import app.GlobalContext
import com.evvovan.badge.shortuct.ShortcutBadgeManager
import android.os.Looper
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Holds the unread count of each badge id and tells the listeners of an id when it changes.
 */
object BadgeCountManager {
    @JvmStatic
    val instance: BadgeCountManager
        get() = this

    private val counts = HashMap<String, Int>()
    private val listeners = HashMap<String, CopyOnWriteArrayList<BadgeChangeListener>>()
    private val mainHandler = Handler(Looper.getMainLooper())

    /** The stored count, or 0 when the checker says the badge is off. */
    fun getBadgeCount(badgeId: String, checker: BadgeChecker?): Int {
        if (checker != null && !checker.isEnabled(badgeId)) return 0
        return synchronized(this) { counts[badgeId] ?: 0 }
    }

    fun setBadgeCount(badgeId: String, count: Int) {
        val changed = synchronized(this) { counts.put(badgeId, count) != count }
        if (!changed) return
        val targets = synchronized(this) { listeners[badgeId]?.toList() } ?: return
        val notify = Runnable { targets.forEach { it.badgeChange(badgeId) } }
        if (Looper.myLooper() == Looper.getMainLooper()) notify.run() else mainHandler.post(notify)
    }

    fun register(badgeId: String, listener: BadgeChangeListener) {
        synchronized(this) {
            val list = listeners.getOrPut(badgeId) { CopyOnWriteArrayList() }
            if (!list.contains(listener)) list.add(listener)
        }
    }

    fun unregister(badgeId: String, listener: BadgeChangeListener) {
        synchronized(this) { listeners[badgeId]?.remove(listener) }
    }

    fun registerListener(badgeId: String, listener: BadgeChangeListener) = register(badgeId, listener)

    fun unregisterListener(badgeId: String, listener: BadgeChangeListener) = unregister(badgeId, listener)

    fun addObserver(badgeId: String, observer: BadgeCountObserver) = register(badgeId, observer)

    fun removeObserver(badgeId: String, observer: BadgeCountObserver) = unregister(badgeId, observer)

    /** Puts the sum of all stored counts on the launcher icon, with the notification being posted. */
    fun updateBadge(notification: Notification?) {
        val total = synchronized(this) { counts.values.sum() }
        ShortcutBadgeManager.getInstanceHolder()
            .updateBadge(GlobalContext.getInstance().application, total, notification)
    }
}
