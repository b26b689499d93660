/*
 * Declares a one-method callback interface that receives a nullable Long cursor.
 */
package com.gallafen.mall.im.chat

interface JumpCallback {
    fun onJump(cursor: Long?)
}
