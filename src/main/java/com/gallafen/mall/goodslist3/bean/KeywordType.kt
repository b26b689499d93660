/*
 * String constants that tag where a search keyword came from: keyboard, history, hot search or
 * recommendations.
 */
package com.gallafen.mall.goodslist3.bean

object KeywordType {

    //键盘
    const val KEYBOARD = "keyboard"

    //推荐搜索词
    const val GOODS_TIPS = "goods_tips"

    //搜索历史
    const val SEARCH_HISTORY = "history"

    //热搜词
    const val SEARCH_HOT_TIPS = "hot_search"

    //推荐搜索词
    const val LESS_EMPTY_RECOMMEND = "less_empty_recommend"

}
