/*
 * Draws one sub-node inside a flow-process row: its icon, the weight and colour of its name, its
 * background, an optional "go to" action and a description line coloured with either a solid value
 * or a gradient. The child views are looked up once, when the holder is built, and reused on every
 * bind. Selection is reported to this holder's listener cast to FlowNodeListener, with the
 * holder's itemPosition and a new BundleBuilder2. Most visual states are set in both branches of
 * each check, so a recycled view does not keep an earlier node's look.
 */
package com.gallafen.mall.im.viewholder

import android.graphics.Typeface
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.gallafen.base.uikit.widget.GradientTextView
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.mall.im.ColorRes2
import com.gallafen.mall.im.DrawableIds
import com.gallafen.mall.im.LayoutIds
import com.gallafen.mall.im.ResourceIds
import com.gallafen.mall.im.bean.FlowProcessNodeDTO
import com.gallafen.mall.utils.ColorUtils
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder
import com.r2.diablo.arch.component.imageloader.phenix.AGImageView
import app.common.BundleBuilder2

class FlowSubProcessViewHolder(itemView: View) :
    ItemViewHolder<FlowProcessNodeDTO?>(itemView) {
    /**
     * All four views are nullable because findViewById returns null when the layout lacks the id.
     * Each use below goes through a safe call or a let.
     */
    private val content: TextView? = itemView.findViewById<TextView?>(ResourceIds.nodeContent)
    private val contentDesc: GradientTextView? =
        itemView.findViewById(ResourceIds.nodeContentDesc)
    private val subIconView: AGImageView? =
        itemView.findViewById<AGImageView?>(ResourceIds.subIcon)
    private val todoFlowProcessGoto =
        itemView.findViewById<TextView?>(ResourceIds.todoGoto)


    override fun onBindItemData(data: FlowProcessNodeDTO?) {
        if (InstrumentAPI.support(surgeonFlag, "-1615238712")) {
            surgeonFlag?.`surgeon$dispatch`("-1615238712", arrayOf<Any?>(this, data))
            return
        }

        super.onBindItemData(data)
        // Finished nodes get a fixed finished icon, and every other node gets its own user icon
        // URL. The typeface set here can be replaced further down when subIconView exists.
        val customIconUrl = if (data?.finish == true) {
            content?.setTypeface(content.typeface, Typeface.BOLD)
            "https://images.example/icons/flow-node-finished-48-48.png"
        } else {
            // Typeface.create with NORMAL is used so that a bold typeface left by an earlier bind
            // is replaced, rather than only having its style flag changed.
            content?.setTypeface(Typeface.create(content?.typeface, Typeface.NORMAL))
            data?.optUserIconUrl
        }
        subIconView?.let { ImageUtils.loadImage(it, customIconUrl) }


        content?.visibility = View.VISIBLE
        content?.text = data?.name
        // 最新节点的content字体为BOLD，其余节点为NORMAL
        if (data?.latestNode == true) {
            subIconView?.let {
                content?.setTypeface(content.typeface, Typeface.BOLD)
                content?.setTextColor(
                    ContextCompat.getColor(
                        context,
                        ColorRes2.flowNodeText
                    )
                )
            }
            itemView.setBackgroundResource(DrawableIds.flowNodeLatestBg)
        } else {
            subIconView?.let {
                content?.setTypeface(Typeface.create(content.typeface, Typeface.NORMAL))
                // 已完成与未完成的节点使用不同的文字颜色
                if (data?.finish == true) {
                    content?.setTextColor(ContextCompat.getColor(context, ColorRes2.flowNodeText))
                } else {
                    content?.setTextColor(ContextCompat.getColor(context, ColorRes2.flowNodeTextPending))
                }
            }
            itemView.setBackgroundResource(DrawableIds.flowNodeBg)
        }
        // The "go to" link appears only when the node is the latest and its action is exactly
        // "jump". Both the name and the link then report this node as selected.
        if (data?.latestNode == true && data?.action == "jump") {
            todoFlowProcessGoto?.visibility = View.VISIBLE
            content?.setOnClickListener {
                if (InstrumentAPI.support(surgeonFlag, "-1559562885")) {
                    surgeonFlag?.`surgeon$dispatch`("-1559562885", arrayOf<Any?>(this, data, it))
                    return@setOnClickListener
                }
                (listener as FlowNodeListener?)?.onFlowNodeSelect(
                    data,
                    itemPosition,
                    BundleBuilder2()
                )
            }
            todoFlowProcessGoto?.setOnClickListener {
                if (InstrumentAPI.support(surgeonFlag, "-273080580")) {
                    surgeonFlag?.`surgeon$dispatch`("-273080580", arrayOf<Any?>(this, data, it))
                    return@setOnClickListener
                }
                (listener as FlowNodeListener?)?.onFlowNodeSelect(
                    data,
                    itemPosition,
                    BundleBuilder2()
                )
            }
        } else {
            todoFlowProcessGoto?.visibility = View.GONE
            // The name's click listener is removed so that a recycled view now showing a non-jump
            // node no longer reports taps. The link keeps its listener, but it is hidden.
            content?.setOnClickListener(null)
        }

        val optDesc = data?.optDesc
        if (optDesc != null) {
            contentDesc?.let {
                contentDesc.visibility = View.VISIBLE
                contentDesc.text = optDesc.text
            }
            if (!TextUtils.isEmpty(optDesc.color)) {
                // 优先使用纯色值
                val parseColor = ColorUtils.parseColorSafe(optDesc.color, 0xFF999999.toInt())
                // The gradient is cleared before the solid colour is applied, so a gradient from
                // an earlier bind does not override it. An unparsable colour falls back to the
                // given grey.
                contentDesc?.clearGradient()
                contentDesc?.setTextColor(parseColor)
            } else if (!optDesc.gradient.isNullOrEmpty()) {
                // 使用渐变色值
                try {
                    // parseGradient yields a start and end colour pair. Any exception thrown here,
                    // including one from malformed stops, is caught, and the catch applies the
                    // fixed four-stop default list through the same method.
                    val (startColor, endColor) = contentDesc!!.parseGradient(optDesc?.gradient)
                    contentDesc?.setGradientColors(startColor, endColor, 0)
                } catch (e: Exception) {
                    // 解析失败时使用默认渐变色
                    val (startColor, endColor) = contentDesc!!.parseGradient(
                        listOf(
                            "#FFAD33 0%",
                            "#C886F9 50%",
                            "#80A8FF 75%",
                            "#80DAFF 100%"
                        )
                    )
                    contentDesc?.setGradientColors(startColor, endColor, 0)
                }
            }
            // 既没有color也没有gradient时保持文本原有颜色
        } else {
            // With no description object, the description line is hidden entirely.
            contentDesc?.visibility = View.GONE
        }
    }

    /**
     * layoutId is the value FlowProcessViewHolder uses to register this holder as view type 0 of
     * its nested list.
     */
    companion object {
        @JvmStatic
        private var surgeonFlag: ISurgeon? = null
        @JvmStatic
        private val LAYOUT_ID = LayoutIds.flowSubProcessItem

        val layoutId: Int
            get() {
                if (InstrumentAPI.support(surgeonFlag, "-1017116329")) {
                    return surgeonFlag?.`surgeon$dispatch`("-1017116329", arrayOf<Any>(this)) as Int
                }

                return LAYOUT_ID
            }
    }
}
