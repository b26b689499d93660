/*
 * Receives sell and close taps from SoldInfoFloatView, each with the bound SoldInfoResult.
 */
package com.gallafen.mall.index.view

import com.gallafen.mall.index.bean.SoldInfoResult

interface SoldInfoFloatListener{
    /**
     * 出售
     */
    fun onSellClick(soldInfoResult: SoldInfoResult)

    /**
     * 点击了关闭
     */
    fun onCloseClick(soldInfoResult: SoldInfoResult)
}
