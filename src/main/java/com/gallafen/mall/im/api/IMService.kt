/*
 * Lets other modules register a top-banner strategy, paired with either a card creator or a
 * callback.
 */
package com.gallafen.mall.im.api

import androidx.annotation.Keep

/**
 * IM服务
 */
@Keep
interface IMService {
    fun registerChatTopBanner(imChatTopCardCreator: IMChatTopCardCreator<*>, strategy: IChatTopBannerTypeStrategy<*>)

    fun registerChatTopBanner(callback: IChatTopBannerCallback, strategy: IChatTopBannerTypeStrategy<*>)
}
