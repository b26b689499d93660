package com.gallafen.mall.goodslist3.menu.bean

import androidx.annotation.Keep

/** The answer of a server query of the goods-list menu; the menu view model declares its live data, nothing posts it. */
@Keep
class QueryServerResponse
