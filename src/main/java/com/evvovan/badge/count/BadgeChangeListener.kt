package com.evvovan.badge.count

/** Told, on the main thread, that the count of a badge changed. */
interface BadgeChangeListener {
    fun badgeChange(badgeId: String)
}

typealias BadgeCountObserver = BadgeChangeListener

/** Says whether a badge is shown at all; a hidden badge counts 0. */
interface BadgeChecker {
    fun isEnabled(badgeId: String?): Boolean
}

/** Says whether a badge id is one that is shown. */
interface BadgeFilter {
    fun accept(badgeId: String): Boolean
}
