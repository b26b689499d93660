/*
 * Overrides two DXContainerBaseConfig hooks, handing the stored context to both widget
 * constructors.
 */
package com.gallafen.pelrito

import android.content.Context
import com.gallafen.pelrito.widget.JymDXRefreshHeaderView
import com.gallafen.pelrito.widget.JymDxLoadMoreView
import com.taobao.android.dinamicx.DXContainerBaseConfig
import com.taobao.android.dinamicx.widget.recycler.loadmore.DXAbsOnLoadMoreView
import com.taobao.android.dinamicx.widget.recycler.refresh.TBAbsRefreshHeader

/**
 * Supplies this app's refresh header and load-more views to PelriTo containers.
 */
class JymDXContainerBaseConfig(
    private var context: Context,
    private val lightStatusBar: Boolean = true
) :
    DXContainerBaseConfig() {
    /**
     * 各业务方自定义 文案 图片在这里做配置
     */
    override fun getRefreshHeaderView(userId: String?): TBAbsRefreshHeader {
        // userId is ignored, and each call builds a new header; lightStatusBar defaults to true
        // unless the caller passes false.
        return JymDXRefreshHeaderView(context, lightStatusBar)
    }

    override fun getOnLoadMoreView(userId: String?): DXAbsOnLoadMoreView {
        // userId is ignored here too, and each call returns a new view.
        return JymDxLoadMoreView(context)
    }
}
