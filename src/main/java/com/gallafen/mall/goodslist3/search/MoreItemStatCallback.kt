package com.gallafen.mall.goodslist3.search

interface MoreItemStatCallback {

    fun onStatClick(btnName:String)
}
