/*
 * Callbacks for selecting or expanding a flow node at a position, each with an optional bundle;
 * getVersion returns an optional version string.
 */
package com.gallafen.mall.im.viewholder

import com.gallafen.mall.im.bean.FlowProcessNodeDTO

import app.common.BundleBuilder2

interface FlowNodeListener {

    fun onFlowNodeSelect(item: FlowProcessNodeDTO?, position: Int, bundle: BundleBuilder2?)
    fun onFlowNodeExpand(item: FlowProcessNodeDTO?, position: Int, bundle: BundleBuilder2?, expand: Boolean?)

    fun getVersion(): String?
}
