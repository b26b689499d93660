/*
 * Declares what a hybrid container must offer on top of the bridge source it extends: limits for
 * photo selection, the status bar's light or dark style, and whether the status bar is hidden.
 */
package com.gallafen.container

import com.r2.diablo.base.webview.IWVBridgeSource

interface IHybridContainer : IWVBridgeSource {

    /**
     * 设置图片选择的最大数量和最大大小
     */
    @Deprecated("selectMixedResources 代替支持文件格式模式控制")
    fun setSelectPhoto(maxCount: Int?,maxSize:Int?)

    /**
     * 设置状态栏样式（黑底白字/白底黑字）
     *
     * @param isDark false白底黑字/true黑底白字
     */
    fun setStatusBarStyle(isDark: Boolean?)

    /**
     * 隐藏状态栏
     *
     * @param hide 是否隐藏状态栏
     */
    fun hideStatusBar(hide: Boolean)
}
