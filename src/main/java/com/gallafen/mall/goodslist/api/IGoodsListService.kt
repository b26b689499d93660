/*
 * Contract for url handling: a Boolean check, plus nullable Bundle and Navigation.Action parses;
 * @Keep preserves it under shrinking.
 */
package com.gallafen.mall.goodslist.api

import android.os.Bundle

import androidx.annotation.Keep

import com.r2.diablo.arch.component.navigation.Navigation

@Keep
interface IGoodsListService {

    fun isGoodsListUrl(url:String): Boolean
    fun parseGoodsListBundle(url:String): Bundle?
    fun parseGoodsListAction(url:String): Navigation.Action?

}
