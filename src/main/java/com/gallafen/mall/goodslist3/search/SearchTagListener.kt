package com.gallafen.mall.goodslist3.search

import com.gallafen.mall.goodslist3.bean.SearchWord

interface SearchTagListener {
    fun onWordClick(item: SearchWord)
    fun onWordRemove(item: SearchWord)
}
