package com.gallafen.mall.im.api

import android.os.Bundle

/**
 * Gives a top banner the chat page's arguments.
 */
interface IConversationProvider {
    val arguments: Bundle?
}
