package com.gallafen.mall.im.api

/**
 * The route a chat page was opened with.
 */
interface IConversationRoute
