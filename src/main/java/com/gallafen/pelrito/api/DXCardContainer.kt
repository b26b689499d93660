package com.gallafen.pelrito.api

import android.view.View

import com.alibaba.fastjson.JSONObject

/**
 * Card view that renders a PelriTo template from the JSON passed to setData.
 */
interface DXCardContainer {

    /**
     * 设置数据
     */
    fun setData(data: JSONObject?)

    /**
     * 获取 View
     */
    fun getView(): View
}
