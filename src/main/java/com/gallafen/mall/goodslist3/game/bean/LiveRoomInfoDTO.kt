/*
 * Holds one live room's details, its game and its anchor as a single value object. Every property
 * is nullable and defaults to null, so any subset can be given when building it.
 */
package com.gallafen.mall.goodslist3.game.bean

/**
 * Because it is a data class, equals, hashCode and copy use all eighteen properties.
 */
data class LiveRoomInfoDTO(
    var roomId: Long? = null,
    var liveId: Long? = null,
    var title: String? = null,
    var coverUrl: String? = null,
    var viewCount: String? = null,
    var viewCountDesc: String? = null,
    var status: String? = null,
    var subscribedCount: Int? = null,
    var slotId: String? = null,
    var gameId: Int? = null,
    var gameUniteId: Int? = null,
    var gameName: String? = null,
    var gameIcon: String? = null,
    var subscribed: Boolean? = null,
    var anchorName: String? = null,
    var anchorId: Long? = null,
    var liveEndTime: Long? = null,
    var targetUrl: String? = null
)
