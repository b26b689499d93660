/*
 * Renders a compact to-do card in a chat screen from flow-process data observed through a view
 * model. On each emission it rewrites node icons, picks the latest node, and shows or hides the
 * top node row, summary row, sub-node row and tips bar. The observer set up in bindView is the
 * whole render path. It also hands the same data to a separate FlowProcessComponents, kept in a
 * field so a tap on the top row can expand it. Taps and exposures are forwarded as cursors and
 * stat reports to onClickJumpListener.
 */
package com.gallafen.mall.im.chat

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.gallafen.base.uikit.widget.GradientTextView
import com.gallafen.common.imageloader.ImageLoadView
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.mall.im.R
import com.gallafen.mall.im.bean.FlowProcessNodeDTO
import com.gallafen.mall.im.bean.FlowProcessNodeVersionEnum
import com.gallafen.mall.im.bean.NodeIconMap
import com.gallafen.mall.im.viewholder.FlowSubProcessViewHolder
import com.gallafen.mall.im.viewmodel.ChatActionBarViewModel
import com.gallafen.mall.ui.resColor
import com.gallafen.mall.utils.ColorUtils

class TodoMsgComponents @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Receives cursor jumps and stat reports from the summary row, the sub-node row and the
     * expanded flow view; while null, those taps and the exposure report do nothing beyond their
     * local effects.
     */
    var onClickJumpListener: ChatStatReporter? = null
    /**
     * Recomputed on every emission; used only in the progress text.
     */
    private var latestNodeIndex = 0
    /**
     * A field, not a local, so the click lambdas below read whatever node the most recent emission
     * picked at the time of the tap.
     */
    private var latestNode: FlowProcessNodeDTO? = null
    /**
     * Top node row; it is assigned once in init, before any emission.
     */
    private lateinit var outsideNodeView: View
    /**
     * Null until the first emission stores it, so a tap on the top row before then expands
     * nothing.
     */
    private var flowProcessComponents: FlowProcessComponents? = null
    /**
     * Icon sets chosen by a node's position in nodeList; there are seven entries, so nodes at
     * index 7 or later keep whatever iconUrl they already had. Every entry shares the same active
     * and fail icons.
     */
    private val iconMaps = listOf(
        NodeIconMap(
            init = "https://gw.alicdn.com/imgextra/i4/O1CN01BtmYOF24Ew2MNrnKA_!!6000000007360-2-tps-60-60.png",
            finish = "https://gw.alicdn.com/imgextra/i1/O1CN01dxJjW71TxEYyrtljW_!!6000000002448-2-tps-60-60.png",
            active = "https://gw.alicdn.com/imgextra/i3/O1CN01pZHp3v1vxyRagp6eZ_!!6000000006240-2-tps-60-60.png",
            fail = "https://gw.alicdn.com/imgextra/i3/O1CN01ws66sI1qGr4seRVma_!!6000000005469-2-tps-60-60.png"
        ),
        NodeIconMap(
            init = "https://gw.alicdn.com/imgextra/i4/O1CN01lxYR3y1hqjYt3gYNM_!!6000000004329-2-tps-60-60.png",
            finish = "https://gw.alicdn.com/imgextra/i1/O1CN017Ubion1bNz0MBx83I_!!6000000003454-2-tps-60-60.png",
            active = "https://gw.alicdn.com/imgextra/i3/O1CN01pZHp3v1vxyRagp6eZ_!!6000000006240-2-tps-60-60.png",
            fail = "https://gw.alicdn.com/imgextra/i3/O1CN01ws66sI1qGr4seRVma_!!6000000005469-2-tps-60-60.png"
        ),
        NodeIconMap(
            init = "https://gw.alicdn.com/imgextra/i2/O1CN01TNKG0B1HYFZB5THpn_!!6000000000769-2-tps-60-60.png",
            finish = "https://gw.alicdn.com/imgextra/i2/O1CN012mppOV1i5qdINs0LG_!!6000000004362-2-tps-60-60.png",
            active = "https://gw.alicdn.com/imgextra/i3/O1CN01pZHp3v1vxyRagp6eZ_!!6000000006240-2-tps-60-60.png",
            fail = "https://gw.alicdn.com/imgextra/i3/O1CN01ws66sI1qGr4seRVma_!!6000000005469-2-tps-60-60.png"
        ),
        NodeIconMap(
            init = "https://gw.alicdn.com/imgextra/i1/O1CN01bZvTdu1It9GvwGn1R_!!6000000000950-2-tps-60-60.png",
            finish = "https://gw.alicdn.com/imgextra/i3/O1CN01Q2u7AS1lhLvcWNxHA_!!6000000004850-2-tps-60-60.png",
            active = "https://gw.alicdn.com/imgextra/i3/O1CN01pZHp3v1vxyRagp6eZ_!!6000000006240-2-tps-60-60.png",
            fail = "https://gw.alicdn.com/imgextra/i3/O1CN01ws66sI1qGr4seRVma_!!6000000005469-2-tps-60-60.png"
        ),
        NodeIconMap(
            init = "https://gw.alicdn.com/imgextra/i4/O1CN01HPg0Ms1rtcE6yZV6J_!!6000000005689-2-tps-60-60.png",
            finish = "https://gw.alicdn.com/imgextra/i1/O1CN01XgnKf51F3RiJKbH7t_!!6000000000431-2-tps-60-60.png",
            active = "https://gw.alicdn.com/imgextra/i3/O1CN01pZHp3v1vxyRagp6eZ_!!6000000006240-2-tps-60-60.png",
            fail = "https://gw.alicdn.com/imgextra/i3/O1CN01ws66sI1qGr4seRVma_!!6000000005469-2-tps-60-60.png"
        ),
        NodeIconMap(
            init = "https://gw.alicdn.com/imgextra/i4/O1CN01otKbLp1lLMwwHWnsZ_!!6000000004802-2-tps-60-60.png",
            finish = "https://gw.alicdn.com/imgextra/i4/O1CN014Gbq771Yd9JvctuvE_!!6000000003081-2-tps-60-60.png",
            active = "https://gw.alicdn.com/imgextra/i3/O1CN01pZHp3v1vxyRagp6eZ_!!6000000006240-2-tps-60-60.png",
            fail = "https://gw.alicdn.com/imgextra/i3/O1CN01ws66sI1qGr4seRVma_!!6000000005469-2-tps-60-60.png"
        ),
        NodeIconMap(
            init = "https://gw.alicdn.com/imgextra/i1/O1CN01ggT2nD29rvtA9fYDs_!!6000000008122-2-tps-60-60.png",
            finish = "https://gw.alicdn.com/imgextra/i3/O1CN01OBNK0b1R02BXja5nT_!!6000000002048-2-tps-60-60.png",
            active = "https://gw.alicdn.com/imgextra/i3/O1CN01pZHp3v1vxyRagp6eZ_!!6000000006240-2-tps-60-60.png",
            fail = "https://gw.alicdn.com/imgextra/i3/O1CN01ws66sI1qGr4seRVma_!!6000000005469-2-tps-60-60.png"
        ),
    )

    init {
        // Attaches the inflated layout to this frame, so the findViewById calls below resolve
        // inside the card.
        LayoutInflater.from(context).inflate(R.layout.todo_msg_layout, this)
        outsideNodeView = findViewById(R.id.outsideNodeView)
        outsideNodeView.setOnClickListener {
            flowProcessComponents?.expand()
        }
    }

    /**
     * Each call adds another observer to flowProcessDTOData, so a second call with the same owner
     * makes every emission render twice. A null view model leaves the card unbound.
     */
    fun bindView(
        owner: LifecycleOwner,
        dataViewModel: ChatActionBarViewModel?,
        flowProcessComponents: FlowProcessComponents?
    ) {
        // The emitted value may be null, which is why every access below goes through a safe call.
        dataViewModel?.flowProcessDTOData?.observe(owner, Observer {
            // A single failed node anywhere switches the whole list into fail-or-init icon mode.
            val failNode = it?.nodeList?.firstOrNull { it.fail }
            it?.nodeList?.firstOrNull { !it.finish }

            // once any node has failed, nodes only show their fail or init icon
            it?.nodeList?.forEachIndexed { index, nodeDTO ->
                if (failNode != null) {
                    // In fail mode the finish and latest flags are ignored, so no node shows a
                    // finish or active icon.
                    if (index < iconMaps.size) {
                        nodeDTO.iconUrl = if (nodeDTO.fail) {
                            iconMaps[index].fail
                        } else {
                            iconMaps[index].init
                        }
                    }
                } else {
                    // Precedence is finish, then latest, then fail, then init; for example a node
                    // at index 2 that is both finish and latestNode gets iconMaps[2].finish.
                    if (nodeDTO.finish && index < iconMaps.size) {
                        nodeDTO.iconUrl = iconMaps[index].finish
                    } else if (nodeDTO.latestNode && index < iconMaps.size) {
                        nodeDTO.iconUrl = iconMaps[index].active
                    } else if (nodeDTO.fail && index < iconMaps.size) {
                        nodeDTO.iconUrl = iconMaps[index].fail
                    } else if (index < iconMaps.size) {
                        nodeDTO.iconUrl = iconMaps[index].init
                    }
                    // Sub-node promotion happens only outside fail mode and only for V2 data. The
                    // DTOs are changed in place, so FlowProcessComponents later sees the same
                    // rewritten values.
                    if (FlowProcessNodeVersionEnum.V2.version == it?.version) {
                        // A null subNodeList makes the left side null, and null == true is false,
                        // so such a node is skipped.
                        if (nodeDTO.subNodeList?.isNotEmpty()
                            ?.and(nodeDTO.latestNode) == true
                        ) {
                            val latestNode = nodeDTO.subNodeList?.firstOrNull { it.latestNode }
                            // Without a latest sub-node, subNodeLatest and optUserIconUrl keep
                            // their earlier values on the DTO.
                            if (latestNode != null) {
                                nodeDTO.subNodeLatest = latestNode
                                nodeDTO.optUserIconUrl = latestNode.optUserIconUrl
                            }
                        }
                    }
                }
            }

            // Picked after the icon rewrite, so its iconUrl is the rewritten one. When nodeList
            // itself is null, the elvis below yields 0, so latestNodeIndex becomes 1.
            latestNode = it?.nodeList?.firstOrNull { it.latestNode }
            // 1-based position of the latest node; 0 when the list has none
            latestNodeIndex = (it?.nodeList?.indexOfFirst { it.latestNode } ?: 0) + 1
            // The card is hidden only when there is neither a latest node nor a user extension.
            // With only an extension it stays visible and the latest-node fields resolve to null.
            if (latestNode == null && it?.todoMsgCardUserExtension == null) {
                visibility = GONE
            } else {
                visibility = VISIBLE
                val userIcon = findViewById<ImageLoadView>(R.id.outsideNodeIcon)
                // The operator's icon wins over the node icon, and an empty string counts as
                // absent.
                val imageUrl =
                    if (TextUtils.isEmpty(latestNode?.optUserIconUrl)) latestNode?.iconUrl else latestNode?.optUserIconUrl
                ImageUtils.displayImage(userIcon, imageUrl)

                findViewById<TextView>(R.id.outsideNodeName).text = latestNode?.name
                // For example, a latest node at index 2 in a five-node list shows " (3/5)".
                findViewById<TextView>(R.id.outsideNodeProgress).text = " (${latestNodeIndex}/${it?.nodeList?.size})"

                val outsideLayout = findViewById<ConstraintLayout>(R.id.outsideNodeView)
                // These paddings are a default that the node-only, extension-only and V2 sub-node
                // blocks below may overwrite, so the order of the blocks decides the final
                // padding.
                outsideLayout.setPadding(12.resColor(), 12.resColor(), 0, 4.resColor())
                outsideLayout.visibility = VISIBLE

                // A non-empty summary shows the summary row and hides the sub-node row.
                if (!it?.todoMsgCardUserExtension?.todoMsgSummary.isNullOrEmpty()) {
                    val summaryView = findViewById<ConstraintLayout>(R.id.todoMsgSummaryView)
                    summaryView.setPadding(36.resColor(), 0, 0, 12.resColor())
                    summaryView.visibility = VISIBLE
                    findViewById<ConstraintLayout>(R.id.outsideSubNodeView).visibility = GONE
                    findViewById<TextView>(R.id.todoMsgSummaryGoto).setPadding(0, 0, 28.resColor(), 0)
                    findViewById<TextView>(R.id.todoMsgSummaryContent).text =
                        it?.todoMsgCardUserExtension?.todoMsgSummary
                }
                val summaryGoto = findViewById<TextView>(R.id.todoMsgSummaryGoto)
                // The lambda keeps this emission's value for createAt and version, but reads the
                // latestNode field at tap time.
                summaryGoto.setOnClickListener { _ ->
                    this.onClickJumpListener?.setCursor(it?.todoMsgCardUserExtension?.createAt)
                    this.onClickJumpListener?.reportStat(
                        it?.version,
                        latestNode?.name,
                        "pnt_clk",
                        BizLogBuilder.makeClick()
                    )
                }

                val nodeContainer = findViewById<ViewGroup>(R.id.outsideNodeContainer)
                // The completed background is used when the latest node is finished or the data is
                // V2. Otherwise the normal one is used, including when latestNode is null.
                val drawableRes = if (latestNode?.finish ?: false) {
                    R.drawable.drawable_bg_completed
                } else {
                    if (FlowProcessNodeVersionEnum.V2.version == it?.version) {
                        R.drawable.drawable_bg_completed
                    } else {
                        R.drawable.drawable_bg_normal
                    }
                }
                nodeContainer.setBackgroundResource(drawableRes)
                // An exposure report is sent on every emission that leaves the card visible.
                this.onClickJumpListener?.reportStat(
                    it?.version,
                    latestNode?.name,
                    "process_exp",
                    BizLogBuilder.makeShow()
                )
            }

            // Node list without an extension: even padding all round, with no summary or sub-node
            // row.
            if (it?.nodeList != null && it.todoMsgCardUserExtension == null) {
                val outsideLayout = findViewById<ConstraintLayout>(R.id.outsideNodeView)
                outsideLayout.setPadding(
                    12.resColor(),
                    12.resColor(),
                    12.resColor(),
                    12.resColor()
                )
                findViewById<ConstraintLayout>(R.id.todoMsgSummaryView).visibility = GONE
                findViewById<ConstraintLayout>(R.id.outsideSubNodeView).visibility = GONE
            }

            // Extension without a node list: only the summary row remains, and its goto text loses
            // its end padding.
            if (it?.nodeList == null && it?.todoMsgCardUserExtension != null) {
                val summaryView = findViewById<ConstraintLayout>(R.id.todoMsgSummaryView)
                summaryView.setPadding(12.resColor(), 12.resColor(), 12.resColor(), 12.resColor())
                findViewById<TextView>(R.id.todoMsgSummaryGoto).setPadding(0, 0, 0, 0)
                findViewById<ConstraintLayout>(R.id.outsideNodeView).visibility = GONE
                findViewById<ConstraintLayout>(R.id.outsideSubNodeView).visibility = GONE
            }
            // The sub-node row can only appear for V2 data without an extension; every other case
            // hides it here, whatever ran above.
            if (it?.todoMsgCardUserExtension != null
                || it?.version != FlowProcessNodeVersionEnum.V2.version
            ) {
                findViewById<ConstraintLayout>(R.id.outsideSubNodeView).visibility = GONE
            } else {
                if (latestNode?.subNodeLatest != null) {
                    // Restores the reduced bottom padding so the sub-node row sits directly under
                    // the top row.
                    findViewById<ConstraintLayout>(R.id.outsideNodeView).setPadding(
                        12.resColor(),
                        12.resColor(),
                        0,
                        4.resColor()
                    )
                    val subNodeView = findViewById<ConstraintLayout>(R.id.outsideSubNodeView)
                    subNodeView.visibility = VISIBLE
                    // A fresh holder is created each emission to bind the promoted sub-node into
                    // the existing row.
                    FlowSubProcessViewHolder(subNodeView).onBindItemData(latestNode?.subNodeLatest)
                    subNodeView.setBackgroundResource(R.drawable.bg_sub_node)

                    val subNodeGoto = subNodeView.findViewById<TextView>(R.id.subNodeGoto)
                    // Jumps to the sub-node's own cursorCreateAt rather than the extension's
                    // createAt.
                    subNodeGoto.setOnClickListener { _ ->
                        onClickJumpListener?.setCursor(latestNode?.subNodeLatest?.cursorCreateAt)
                        onClickJumpListener?.reportStat(
                            version = it?.version,
                            outsideNodeName = latestNode?.name,
                            spmC = "pnt_clk",
                            bizLogBuilder = BizLogBuilder.makeClick()
                        )
                    }
                } else {
                    findViewById<ConstraintLayout>(R.id.outsideSubNodeView).visibility = GONE
                }
            }

            // Stored before bindData so the wrapper's setCursor and the top-row click act on this
            // same instance.
            this.flowProcessComponents = flowProcessComponents
            // Wraps onClickJumpListener so that a jump from the flow view first collapses it, then
            // forwards the cursor; stat reports pass through unchanged.
            flowProcessComponents?.bindData(it, object : ChatStatReporter {
                override fun setCursor(cursor: Long?) {
                    // Reads the field at tap time, so it collapses whichever component the most
                    // recent emission stored.
                    this@TodoMsgComponents.flowProcessComponents?.collapse()
                    onClickJumpListener?.setCursor(cursor)
                }

                override fun reportStat(
                    version: String?,
                    outsideNodeName: String?,
                    spmC: String?,
                    bizLogBuilder: BizLogBuilder
                ) {
                    onClickJumpListener?.reportStat(version, outsideNodeName, spmC, bizLogBuilder)
                }
            })
            // The tips bar is handled last, so the early return below skips only tips-bar work for
            // this emission.
            val tipsBar = it?.flowProcessTopTipsBar
            if (tipsBar == null) {
                findViewById<LinearLayout>(R.id.topTipsBar).visibility = GONE
                return@Observer
            }
            findViewById<LinearLayout>(R.id.topTipsBar).visibility = VISIBLE
            ImageUtils.displayImage(
                findViewById<ImageView>(R.id.topTipsBarIcon),
                tipsBar.icon
            )
            findViewById<GradientTextView>(R.id.topTipsBarText).setText(tipsBar.text)
            // The animation is restarted on every emission that carries a tips bar.
            findViewById<GradientTextView>(R.id.topTipsBarText).startAnimation()
            // The literal color is passed to parseColorSafe as the fallback for the tips bar
            // background.
            findViewById<LinearLayout>(R.id.topTipsBar).setBackgroundColor(
                ColorUtils.parseColorSafe(
                    tipsBar.background,
                    Color.parseColor("#F6FEEC")
                )
            )
        })
    }
}
