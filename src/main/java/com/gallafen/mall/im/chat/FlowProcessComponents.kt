/*
 * A full-size overlay that shows a flow process as a list of nodes under a banner image, on a
 * background picked by version. It stays hidden until expand fades it in while sliding it down.
 * bindData fills the list and stores the DTO and the stat reporter. The node callbacks, collapse
 * and expand read both of these when they fire. A click on the overlay itself collapses it. Child
 * views are looked up through findCachedView, which keeps each found view by id.
 */
package com.gallafen.mall.im.chat

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.BundleBuilder2
import com.gallafen.base.uikit.widget.MaxLinearLayout
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.mall.im.ColorRes2
import com.gallafen.mall.im.DrawableIds
import com.gallafen.mall.im.LayoutIds
import com.gallafen.mall.im.ResourceIds
import com.gallafen.mall.im.bean.FlowProcessDTO
import com.gallafen.mall.im.bean.FlowProcessNodeDTO
import com.gallafen.mall.im.bean.FlowProcessNodeVersionEnum
import com.gallafen.mall.im.viewholder.FlowNodeListener
import com.gallafen.mall.im.viewholder.FlowProcessViewHolder
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory
import com.r2.diablo.arch.library.base.util.ViewUtils

class FlowProcessComponents @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Only views that were found are stored. An id that is not found is looked up again on every
     * call.
     */
    private val viewCache = mutableMapOf<Int, View?>()

    /**
     * Inflating with this as the parent attaches the layout to it and returns the parent, so the
     * slide in expand moves the whole component.
     */
    private val rootView: View =
        LayoutInflater.from(getContext()).inflate(LayoutIds.layoutFlowProcess, this)

    private var adapter: RecyclerViewAdapter<FlowProcessNodeDTO>? = null

    var onClickJumpListener: ChatStatReporter? = null
    var flowProcessDTO: FlowProcessDTO? = null

    init {
        // Runs after the property initializers above, so the layout is already inflated when the
        // list is looked up.
        findCachedView(ResourceIds.flowProcessList)?.let {
            val rv = (it as RecyclerView)
            rv.layoutManager = LinearLayoutManager(context)
        }
        initAdapter()
        setOnClickListener {
            collapse()
        }
        // Starts hidden. No listener has been set yet, so this first collapse reports no stat.
        collapse()
        setBackgroundColor(resources.getColor(ColorRes2.colorFlowProcessBg))
    }

    private fun initAdapter() {
        val itemViewHolderFactory = ItemViewHolderFactory<FlowProcessNodeDTO>().apply {
            add(0, FlowProcessViewHolder.layoutId, FlowProcessViewHolder::class.java, object : FlowNodeListener {
                override fun onFlowNodeSelect(model: FlowProcessNodeDTO?, position: Int, data: BundleBuilder2?) {
                    // The node's cursor is handed to the reporter before the detail click is
                    // logged.
                    onClickJumpListener?.setCursor(model?.cursorCreateAt)
                    onClickJumpListener?.reportStat(flowProcessDTO?.version, model?.name, "pnt_detail_clk", BizLogBuilder.createClick())
                }

                override fun onFlowNodeExpand(model: FlowProcessNodeDTO?, position: Int, data: BundleBuilder2?, expand: Boolean?) {
                    // The expand flag picks the event name: true gives the unfold event, and false
                    // or null gives the fold event.
                    onClickJumpListener?.reportStat(flowProcessDTO?.version, model?.name, if (expand == true) "pnt_detail_unfold_clk" else "process_fold_clk", BizLogBuilder.createClick())
                }

                // A null or empty version falls back to V1, so node views always get a usable
                // version.
                override fun getVersion(): String {
                    val nodeVersion = flowProcessDTO?.version
                    if (!nodeVersion.isNullOrEmpty()) {
                        return nodeVersion
                    }
                    return FlowProcessNodeVersionEnum.V1.version
                }

            })
        }

        adapter = context?.let { RecyclerViewAdapter<FlowProcessNodeDTO>(it, itemViewHolderFactory) }
        findCachedView(ResourceIds.flowProcessList)?.let {
            val rv = (it as RecyclerView)
            rv.adapter = adapter
        }
    }

    fun bindData(
        flowProcessDTO: FlowProcessDTO?,
        onClickJumpListener: ChatStatReporter?,
    ) {
        val nodeList = flowProcessDTO?.nodeList
        val flowProcessTopBannerUrl = flowProcessDTO?.flowProcessTopBannerUrl

        // The old nodes are cleared before the new list is set.
        adapter?.clear()
        // Only the final node is flagged, directly on the DTO's node object. With three nodes,
        // index 2 gets the flag.
        if (nodeList != null && nodeList.isNotEmpty()){
            val lastNode = nodeList[nodeList.size - 1]
            lastNode.isLastFlowProcessNode = true
        }
        adapter?.setAll(nodeList)

        // Stored after the list is filled. Callbacks read these fields when they fire, so later
        // clicks use the newest DTO and reporter.
        this.onClickJumpListener = onClickJumpListener
        this.flowProcessDTO = flowProcessDTO
        val headerTopBannerView =
            this.findCachedView(ResourceIds.flowProcessTopBanner) as ImageView?
        ImageUtils.loadImage(headerTopBannerView, flowProcessTopBannerUrl)
        val bgView = (findCachedView(ResourceIds.flowProcessBg) as MaxLinearLayout)
        // Only an exact V2 version gets the V2 drawable. Null or any other value gets V1.
        bgView.setBackgroundResource(
            if(flowProcessDTO?.version == FlowProcessNodeVersionEnum.V2.version)
                DrawableIds.drawableV2Bg else DrawableIds.drawableV1Bg)
    }

    fun collapse() {
        // Logs the fold event with the last node's name, then hides the overlay.
        onClickJumpListener?.reportStat(flowProcessDTO?.version, flowProcessDTO?.nodeList?.lastOrNull()?.name, "pnt_detail_fold_clk", BizLogBuilder.createClick())
        setVisibility(GONE)
    }

    fun expand() {
        // Each expand reports two events, both with the last node's name.
        onClickJumpListener?.reportStat(flowProcessDTO?.version, flowProcessDTO?.nodeList?.lastOrNull()?.name, "process_clk", BizLogBuilder.createClick())
        onClickJumpListener?.reportStat(flowProcessDTO?.version, flowProcessDTO?.nodeList?.lastOrNull()?.name,
            "pnt_detail_unfold_clk", BizLogBuilder.createClick()
        )
        // Alpha is set to 0 before the view becomes visible, so it never shows at full opacity
        // before the animation starts.
        setAlpha(0f)
        setVisibility(VISIBLE)
        // The start offset is 100dp converted to pixels.
        val screenHeight = ViewUtils.dipToPx(100f).toFloat()
        rootView.setTranslationY(-screenHeight)
        val translationAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(200)
        translationAnimator.addUpdateListener { valueAnimator ->
            val progress = valueAnimator.animatedFraction
            val alpha: Float = progress
            setAlpha(alpha)
            // Alpha and offset follow one fraction. At 0.5 the alpha is 0.5 and the view sits 50dp
            // above its place, then it reaches 0 at the end.
            rootView.translationY = (-screenHeight * (1 - progress))

        }
        translationAnimator.start()

    }

    /**
     * Checks the cache first and calls findViewById only on a miss.
     */
    fun findCachedView(id: Int): View? {
        return viewCache[id] ?: findViewById<View?>(id)
            ?.also {
                viewCache[id] = it
            }
    }


}
