/*
 * Builds a load-more indicator for a RecyclerViewAdapter. It inflates three state views (loading,
 * error and no-more) with the adapter's context and puts the caller's text into the no-more view.
 * It then wires the listener, hides the indicator and attaches it to the adapter as a header or a
 * footer.
 */
package com.gallafen.mall.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.template.loadmore.ILoadMoreListener
import com.r2.diablo.arch.component.hradapter.template.loadmore.LoadMoreView
import nc.LayoutIds
import nc.ViewIds

object LoadMoreViewFactory {
@JvmStatic
fun createLoadMoreView(
    view: ViewGroup?,
    adapter: RecyclerViewAdapter<*>?,
    listener: ILoadMoreListener,
    noDataText: String = "-已显示所有商品-",
    top: Boolean = false
): LoadMoreView {
    // The adapter must be non-null; a null adapter throws here before any view is inflated.
    val loadMoreView = LoadMoreView.newInstance(adapter!!.context)
    // Passing view as the parent with attachToRoot false resolves layout params against it without
    // adding the inflated view to it.
    val loadingView = LayoutInflater.from(adapter?.context).inflate(
        LayoutIds.loading_view,
        view, false
    )
    val errorView = LayoutInflater.from(adapter?.context).inflate(
        LayoutIds.error_view,
        view, false
    )
    val finishView = LayoutInflater.from(adapter?.context).inflate(
        LayoutIds.empty_view,
        view, false
    )
    finishView.findViewById<TextView>(ViewIds.noMoreText)
        .text = noDataText

    loadMoreView.setLoadingView(loadingView)
    loadMoreView.setErrorView(errorView)
    loadMoreView.setNoMoreView(finishView)
    loadMoreView.setLoadMoreListener(listener)
    // Starts hidden, so no state shows until the load-more logic reveals one.
    loadMoreView.hide()
    // When top is true the indicator sits above the list items; otherwise it sits below them.
    if (top) {
        adapter?.addHeader(loadMoreView)
    } else {
        adapter?.addFooter(loadMoreView)
    }
    return loadMoreView
}
}
