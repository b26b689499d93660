package com.gallafen.mall.im.widget

/**
 * What a long-pressed chat item holds; MessagePopupMenu shows reply/copy by it.
 */
enum class PopupMenuType {
    TEXT,
    IMAGE,
    EMOTICON,
    TIP
}
