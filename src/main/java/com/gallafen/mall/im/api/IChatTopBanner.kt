package com.gallafen.mall.im.api

/**
 * A banner that a feature module shows at the top of the chat page.
 */
interface IChatTopBanner
