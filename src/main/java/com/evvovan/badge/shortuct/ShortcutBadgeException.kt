/*
 * This is the wrapper type the badge strategies throw, and it keeps the original failure as its
 * cause.
 */
package com.evvovan.badge.shortuct

class ShortcutBadgeException : Exception {
    constructor(throwable: Throwable) : super(throwable)
}
