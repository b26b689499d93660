/*
 * Returns the value of a goods item's first key property whose tags include a name; the game and
 * platform lookups pass fixed tags.
 */
package com.gallafen.mall.goods.api.bean

private const val TAG_NEW_GAME = "newGame"

private const val TAG_NEW_GAME_PLATFORM = "newGamePlatform"

fun GoodsListBean?.getProperties(name: String): GoodsListBean.PropertyValue? {
    return this?.keyProperties?.takeIf { !it.isNullOrEmpty() }
        ?.filter {
            // Null entries or tags never match; no match yields null.
            it?.property?.propertyTags?.contains(name) == true
        }
        ?.getOrNull(0)
        ?.propertyValue
}

fun GoodsListBean?.getGame(): GoodsListBean.PropertyValue? {
    return getProperties(TAG_NEW_GAME)
}

fun GoodsListBean?.getPlatform(): GoodsListBean.PropertyValue? {
    return getProperties(TAG_NEW_GAME_PLATFORM)
}
