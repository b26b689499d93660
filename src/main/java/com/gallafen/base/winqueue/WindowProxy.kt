package com.gallafen.base.winqueue

import androidx.fragment.app.FragmentManager

/**
 * 屏幕窗口代理
 */
interface WindowProxy {

    /**
     * 优先级
     */
    val priority: Int

    /**
     * 展示对应的窗口
     *
     * @param fragmentManager 展示所依附的 fragmentManager ，如果为空，由具体实现类根据需要自行处理。
     * @param tag 自定义标识 tag 、对应到底层 fragment 的tag 属性
     */
    fun showWindow(fragmentManager: FragmentManager?, tag: String?)

    /**
     * fragment 的标识，默认为空
     */
    val fragmentTag: String?
        get() = null

    /**
     * 窗口关闭时的回调
     */
    fun setOnDismissListener(listener: OnDismissListener)
}
