/*
 * A single-method callback: onComplete receives a Boolean refresh flag when the work finishes.
 */
package com.gallafen.mall.onboard.api

interface OnBoardCallback {

    fun onComplete(refresh: Boolean)
}
