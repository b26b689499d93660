package com.gallafen.mall.goodslist3.search

/**
 * Callbacks for search actions, such as search.
 */
interface SearchActionHandler {
    fun goAiSearch()
    fun getGameId(): Long?
    fun isGameIndex(): Boolean
    fun switchOS(): Boolean?
    fun switchGame()
    fun performSearch(searchWords: String?, keywordType: String?, selectedKeywords: ArrayList<String>?)
    fun onHitWordSelected(hitString: String?, frontWord: String?)
    fun goBack()
    fun aiSearchExp()
}
