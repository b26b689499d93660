package com.gallafen.mall.goodslist3.view.linechart

/**
 * 高亮回调监听
 */
interface HighlightListener {
    /**
     * 高亮开始回调
     */
    fun onHighlightStart() {}
    /**
     * 高亮结束回调
     */
    fun onHighlightEnd() {}
    /**
     * 值高亮回调
     */
    fun onValuesHighlighted(highlightValues: List<HighlightValue>)
}
