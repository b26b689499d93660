/*
 * Mutable data holder for two nullable strings, placeHolder and targetUrl, both null by default.
 */
package com.gallafen.mall.main3.bean

import androidx.annotation.Keep

/**
 * Keep stops code shrinking from removing or renaming this class and its members.
 */
@Keep
data class SearchBar(
    var placeHolder:String?=null,
    var targetUrl:String?=null
)
