/*
 * Renders one flow-process node row and hosts a nested list of its sub-nodes, each drawn by
 * FlowSubProcessViewHolder through an adapter built once per holder. Sub-node callbacks and
 * version queries are forwarded to the listener set on this row, so sub-items act through the same
 * handler as the row. On bind, the version string returned by that listener picks the layout. V2
 * shows the whole sub-node list behind a rotating expand arrow. Any other value shows only the
 * first sub-node's name as a clickable line. Most methods and click handlers first ask
 * InstrumentAPI whether the ISurgeon target supports their key; if it does, they hand it the call
 * and skip their own body.
 */
package com.gallafen.mall.im.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.gallafen.common.imageloader.ImageLoadView
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.mall.im.LayoutIds
import com.gallafen.mall.im.ResourceIds
import com.gallafen.mall.im.bean.FlowProcessNodeDTO
import com.gallafen.mall.im.bean.FlowProcessNodeVersionEnum
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory
import app.common.BundleBuilder2

class FlowProcessViewHolder(itemView: View?) :
    ItemViewHolder<FlowProcessNodeDTO?>(
        itemView
    ) {
    /**
     * Declared above the init block so its null initializer runs first; if it were declared below,
     * it would overwrite the adapter that initRecyclerView assigns. It stays null when context is
     * null, and every later use goes through a safe call.
     */
    private var recyclerViewAdapter: RecyclerViewAdapter<FlowProcessNodeDTO?>? = null

    init {
        // The layout manager is attached here, before initRecyclerView sets the adapter, so the
        // nested list can lay out its sub-nodes vertically.
        val subRecyclerView = itemView?.findViewById<RecyclerView>(ResourceIds.subNodeRecyclerView)
        subRecyclerView?.layoutManager = LinearLayoutManager(context)
        initRecyclerView()
    }

    /**
     * Builds a factory with one view type and an anonymous FlowNodeListener that relays every
     * sub-node event to this row's listener, then attaches the resulting adapter to the nested
     * list.
     */
    private fun initRecyclerView() {
        if (InstrumentAPI.support(surgeonFlag, "837596174")) {
            surgeonFlag?.`surgeon$dispatch`("837596174", arrayOf<Any>(this))
            return
        }

        // recyclerView绑定数据，不同的布局id，对应不同的ViewHolder(根据holder的类型获取对应的模板)。
        val factory = ItemViewHolderFactory<FlowProcessNodeDTO?>()
        // Type 0 is the only registration, so every sub-node item is bound by
        // FlowSubProcessViewHolder with its layout. The anonymous listener is handed over with
        // this registration.
        factory.add(0, FlowSubProcessViewHolder.layoutId, FlowSubProcessViewHolder::class.java,
            object : FlowNodeListener {
                // The outer listener receives this row's itemPosition and a new BundleBuilder2,
                // not the position and bundle passed in, so it sees the row index rather than the
                // sub-item index.
                override fun onFlowNodeExpand(
                    item: FlowProcessNodeDTO?,
                    position: Int,
                    bundle: BundleBuilder2?,
                    expand: Boolean?
                ) {
                    if (InstrumentAPI.support(surgeonFlag, "1418162958")) {
                        surgeonFlag?.`surgeon$dispatch`(
                            "1418162958",
                            arrayOf<Any?>(this, item, position, bundle, expand)
                        )
                        return
                    }

                    // 外部 listener 作为代理设置展开状态
                    (listener as FlowNodeListener?)?.onFlowNodeExpand(
                        item,
                        itemPosition,
                        BundleBuilder2(),
                        expand
                    )
                }

                // Like onFlowNodeExpand, this reports the tapped sub-node together with the
                // enclosing row's position.
                override fun onFlowNodeSelect(
                    item: FlowProcessNodeDTO?,
                    position: Int,
                    bundle: BundleBuilder2?
                ) {
                    if (InstrumentAPI.support(surgeonFlag, "-1321066318")) {
                        surgeonFlag?.`surgeon$dispatch`(
                            "-1321066318",
                            arrayOf<Any?>(this, item, position, bundle)
                        )
                        return
                    }

                    // 子节点点击交由外部 listener 处理
                    (listener as FlowNodeListener?)?.onFlowNodeSelect(
                        item,
                        itemPosition,
                        BundleBuilder2()
                    )
                }

                // Returns whatever this row's listener reports, or null when no listener is set.
                // That null matches no version, so the non-V2 branch is taken.
                override fun getVersion(): String? {
                    if (InstrumentAPI.support(surgeonFlag, "-2035520159")) {
                        return surgeonFlag?.`surgeon$dispatch`("-2035520159", arrayOf<Any>(this)) as String?
                    }

                    return (listener as FlowNodeListener?)?.getVersion()
                }
            })
        // Without a context no adapter is created, and the nested list then shows nothing.
        recyclerViewAdapter = context?.let { RecyclerViewAdapter(it, factory) }
        val subRecyclerView = itemView.findViewById<RecyclerView>(ResourceIds.subNodeRecyclerView)
        subRecyclerView?.adapter = recyclerViewAdapter
    }

    /**
     * Views are looked up again on every bind. Visibility is set explicitly in each branch because
     * recycled rows keep the state of the node they showed before.
     */
    override fun onBindItemData(data: FlowProcessNodeDTO?) {
        if (InstrumentAPI.support(surgeonFlag, "1951565996")) {
            surgeonFlag?.`surgeon$dispatch`("1951565996", arrayOf<Any?>(this, data))
            return
        }

        super.onBindItemData(this.data)
        itemView.findViewById<TextView>(ResourceIds.nodeName).text = data?.name
        ImageUtils.loadImage(itemView.findViewById<ImageLoadView>(ResourceIds.nodeIcon), data?.iconUrl)
        itemView.findViewById<TextView>(ResourceIds.nodeFinishTime).text = data?.finishTime
        // The finish time is hidden when it is null or empty, so no blank line is left in the row.
        itemView.findViewById<TextView>(ResourceIds.nodeFinishTime).visibility =
            if (data?.finishTime.isNullOrEmpty()) View.GONE else View.VISIBLE

        // 子节点展开开关
        if ((listener as FlowNodeListener?)?.getVersion() == FlowProcessNodeVersionEnum.V2.version) {
            // V2版本
            itemView.findViewById<ImageView>(ResourceIds.expandArrow).visibility =
                View.GONE // 初始绑定时先隐藏展开关闭箭头

            // Resets the arrow to 90 degrees on every bind, so a recycled row whose arrow was left
            // at 270 starts from the expanded position.
            itemView.findViewById<ImageView>(ResourceIds.expandArrow).animate().setDuration(200L)
                .rotation(90f).start() // 箭头复位到 90 度

            if (!data?.subNodeList.isNullOrEmpty()) {
                itemView.findViewById<RecyclerView>(ResourceIds.subNodeRecyclerView).visibility = View.VISIBLE
                recyclerViewAdapter?.clear()
                recyclerViewAdapter?.setAll(data?.subNodeList)
                // 子节点容器的展开关闭箭头
                itemView.findViewById<ImageView>(ResourceIds.expandArrow).visibility = View.VISIBLE
            } else {
                // With no sub-nodes, the list is hidden and the arrow stays hidden from the step
                // above, although the click listener below is still attached.
                itemView.findViewById<RecyclerView>(ResourceIds.subNodeRecyclerView).visibility = View.GONE
            }
            // The expanded state is read from the list's visibility instead of being stored.
            // Collapsed (GONE): the arrow turns to 90, the list is shown and no callback fires.
            // Expanded: the arrow turns to 270, onFlowNodeExpand is sent with false and the list
            // is hidden. Only collapsing is reported.
            itemView.findViewById<ImageView>(ResourceIds.expandArrow).setOnClickListener {
                if (InstrumentAPI.support(surgeonFlag, "-1326030")) {
                    surgeonFlag?.`surgeon$dispatch`("-1326030", arrayOf<Any?>(this, data, it))
                    return@setOnClickListener
                }

                // 判断子节点容器是否展开
                val isExpand = itemView.findViewById<RecyclerView>(ResourceIds.subNodeRecyclerView).visibility != View.GONE

                // 反转展开关闭箭头
                itemView.findViewById<ImageView>(ResourceIds.expandArrow).animate()
                    .setDuration(200L)
                    .rotation(if (isExpand) 270f else 90f)
                    .start()
                itemView.findViewById<RecyclerView>(ResourceIds.subNodeRecyclerView)
                    .apply {
                        // 切换展开或关闭子节点容器
                        visibility = if (isExpand) {
                            // 通知外部 listener 当前节点已收起
                            (listener as FlowNodeListener?)?.onFlowNodeExpand(
                                data,
                                itemPosition,
                                BundleBuilder2(),
                                false
                            )
                            View.GONE
                        } else {
                            View.VISIBLE
                        }
                    }
            }

            // 非最新节点时模拟点击一次箭头，切换子节点容器的展开状态
            val isLatestNode = data?.latestNode ?: false
            // Must run after the listener above is set, because performClick calls it at once. The
            // list was just made VISIBLE, so the simulated click sees it as expanded: the arrow
            // turns to 270, the collapse is reported and the list is hidden. Older nodes therefore
            // open collapsed, and the latest node stays expanded.
            if (!isLatestNode && !data?.subNodeList.isNullOrEmpty()) {
                itemView.findViewById<ImageView>(ResourceIds.expandArrow).performClick()
            }
        } else {
            if (!data?.subNodeList.isNullOrEmpty()) {
                itemView.findViewById<TextView>(ResourceIds.nodeContent).visibility = View.VISIBLE
                // Index 0 is safe because the check above ensures the list is non-empty. Only this
                // first sub-node is shown in this layout.
                val node = data?.subNodeList?.get(0)
                itemView.findViewById<TextView>(ResourceIds.nodeContent).text = node?.name
                // 子节点容器的展开关闭箭头
                itemView.findViewById<ImageView>(ResourceIds.expandArrow).visibility = View.VISIBLE
                // Tapping the text and tapping the arrow do the same thing: each reports the first
                // sub-node as selected, with the row's position.
                itemView.findViewById<TextView>(ResourceIds.nodeContent).setOnClickListener {
                    if (InstrumentAPI.support(surgeonFlag, "-1147866543")) {
                        surgeonFlag?.`surgeon$dispatch`("-1147866543", arrayOf<Any?>(this, node, it))
                        return@setOnClickListener
                    }
                    (listener as FlowNodeListener?)?.onFlowNodeSelect(
                        node,
                        itemPosition,
                        BundleBuilder2()
                    )
                }
                itemView.findViewById<ImageView>(ResourceIds.expandArrow).setOnClickListener {
                    if (InstrumentAPI.support(surgeonFlag, "2000560240")) {
                        surgeonFlag?.`surgeon$dispatch`("2000560240", arrayOf<Any?>(this, node, it))
                        return@setOnClickListener
                    }
                    (listener as FlowNodeListener?)?.onFlowNodeSelect(
                        node,
                        itemPosition,
                        BundleBuilder2()
                    )
                }
            } else {
                // With no sub-nodes, both the summary text and the arrow are hidden, so a recycled
                // row shows nothing from an earlier node.
                itemView.findViewById<TextView>(ResourceIds.nodeContent).visibility = View.GONE
                itemView.findViewById<ImageView>(ResourceIds.expandArrow).visibility = View.GONE
            }
        }

        // 是否是最后列表一个流程的最后一个节点
        if (data?.isLastFlowProcessNode == true) {
            // The last node of the last process draws no connector line and no bottom space below
            // itself.
            itemView.findViewById<View>(ResourceIds.trailingLine).visibility = View.GONE
            itemView.findViewById<View>(ResourceIds.trailingSpace).visibility = View.GONE
        } else {
            itemView.findViewById<View>(ResourceIds.trailingLine).visibility = View.VISIBLE
            itemView.findViewById<View>(ResourceIds.trailingSpace).visibility = View.VISIBLE
        }
    }

    /**
     * Shared by all instances. layoutId is the value used to register
     * FlowSubProcessViewHolder-style types with an ItemViewHolderFactory, as initRecyclerView does
     * for the sub-node holder.
     */
    companion object {
        @JvmStatic
        private var surgeonFlag: ISurgeon? = null
        @JvmStatic
        private val LAYOUT_ID = LayoutIds.flowProcessItem

        val layoutId: Int
            get() {
                if (InstrumentAPI.support(surgeonFlag, "378465779")) {
                    return surgeonFlag?.`surgeon$dispatch`("378465779", arrayOf<Any>(this)) as Int
                }

                return LAYOUT_ID
            }
    }
}
