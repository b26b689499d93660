/*
 * Merges paged lists of expired items without duplicates and decides whether to fetch another
 * page. identityKey picks one key per item, the merge appends only incoming items whose key is
 * unseen, and pagination goes on only while a page grows the list.
 */
package com.gallafen.mall.seller.bean

/**
 * recycle 分页去重键：优先 itemId，其次 goodsId，最后拼接展示字段；都不可用时返回 null。
 */
internal fun RecycleExpiredItem.identityKey(): String? {
    itemId?.takeIf { it > 0L }?.let { return "item:$it" }

    val goods = goodsView ?: return null
    goods.goodsId?.takeIf { it > 0L }?.let { return "goods:$it" }

    // Example: title "Sword" with every other field null gives "Sword||||"; if all fields are
    // blank, no key is made.
    val fallback = listOf(
        goods.title,
        goods.gameName,
        goods.categoryName,
        goods.serverName,
        goods.firstImageThumbnailUrl
    )
        .joinToString(separator = "|") { it?.trim().orEmpty() }
        .takeIf { value -> value.any { it.isLetterOrDigit() } }

    return fallback?.let { "fallback:$it" }
}

internal fun mergeRecycleExpiredItems(
    current: List<RecycleExpiredItem>,
    incoming: List<RecycleExpiredItem>
): List<RecycleExpiredItem> {
    if (incoming.isEmpty()) return current

    val merged = current.toMutableList()
    val identities = current
        .mapNotNull { it.identityKey() }
        .toMutableSet()

    incoming.forEach { item ->
        val identity = item.identityKey()
        // Items with no key are always appended. Keyed duplicates inside the same incoming page
        // are also dropped.
        if (identity != null && !identities.add(identity)) return@forEach
        merged += item
    }
    return merged
}

internal fun shouldContinueRecycleExpiredPagination(
    serverHasMore: Boolean,
    previousSize: Int,
    mergedSize: Int,
    incomingSize: Int
): Boolean {
    // Example: previous 20 and merged 20 means the page held only duplicates, so it stops even if
    // the server has more.
    return serverHasMore && incomingSize > 0 && mergedSize > previousSize
}
