package com.gallafen.mall.im.api

import android.content.Context
import android.view.View

/**
 * A feature module's hooks into the chat page's top banner, registered through IMService.
 */
interface IChatTopBannerCallback {
    fun createChatTopBanner(context: Context): IChatTopBanner

    fun getBannerInfo(
        provider: IConversationProvider,
        dataHandler: IChatTopBannerData,
        tryRoute: IConversationRoute,
    ): ITopBannerInfo?

    fun awake(route: IConversationRoute?)

    fun onInvisible()

    fun create(chatData: Any?)

    fun getAnchorView(): View?

    fun exposure()
}
