package com.gallafen.container

import androidx.annotation.DrawableRes
import androidx.annotation.Keep

/**
 * ActionBar变化的监听
 *
 */
@Keep
interface ICommonActionBar {


    /**
     * 设置title
     */
    fun setTitle(title: String?)

    /**
     * click result back
     */
    fun setBackPressed(shareOnClickCallback: (() -> Unit)?)

    /**
     * 展示右上角more按钮
     */
    fun setMoreButton(isShow:Boolean)

    /**
     * show or hide action icon
     */
    fun showShare(@DrawableRes res: Int? = 0, shareOnClickCallback: (() -> Unit)? = null)

    /**
     * show close action icon in action bar
     */
    fun showClose(isShow: Boolean, closeAction: (() -> Unit)? = null)
}
