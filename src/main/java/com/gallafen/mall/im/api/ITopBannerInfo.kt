package com.gallafen.mall.im.api

/**
 * What a top banner shows for one conversation.
 */
interface ITopBannerInfo
