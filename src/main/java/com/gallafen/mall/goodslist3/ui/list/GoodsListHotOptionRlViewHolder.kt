/*
 * Binds a GoodsSearchTipsResult into a header with an activity filter button, a horizontal list of
 * hot category options and a low-quality checkbox, sending events to a listener cast to
 * GoodsHotOptionCallback. The filter button takes its text and colours from the first activity
 * condition only. The inner adapter is created on the first bind and refilled with setAll on later
 * binds. Its callbacks read currentResult, so they always use the most recent bind. Single-line
 * results show every option and expose a countdown scope, while multi-line results are capped at 8
 * options and expose none.
 */
package com.gallafen.mall.goodslist3.ui.list

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.core.view.isGone
import androidx.recyclerview.widget.RecyclerView
import app.resources.ResourceIdsBlockOne
import app.resources.ResourceIdsBlockTwo
import com.gallafen.mall.goodslist3.bean.GoodsHotOptionBean
import com.gallafen.mall.goodslist3.bean.GoodsSearchTipsResult
import com.gallafen.mall.goodslist3.utils.ButtonStateFactory
import com.gallafen.mall.goodslist3.view.CenterLayoutManager
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder
import kotlinx.coroutines.CoroutineScope

class GoodsListHotOptionRlViewHolder constructor(itemView: View) :
    ItemViewHolder<GoodsSearchTipsResult>(itemView) {

    companion object {
        private val LAYOUT: Int = ResourceIdsBlockTwo.item_hot_option

        private val LAYOUT_CARD: Int = ResourceIdsBlockTwo.item_hot_option_card

        fun getLayoutId(): Int = LAYOUT

        fun getCardLayoutId(): Int = LAYOUT_CARD
    }

    private var adapter: RecyclerViewAdapter<GoodsHotOptionBean>? = null
    private var currentResult: GoodsSearchTipsResult? = null
    /**
     * Keyed by the result's line count; a lookup miss falls back to a new layout manager.
     */
    private var layoutManagerMap: HashMap<Int, RecyclerView.LayoutManager> = HashMap(2)
    private var optionLayout: View? = null
    var layoutManager: RecyclerView.LayoutManager? = null

    override fun onBindItemData(data: GoodsSearchTipsResult?) {
        super.onBindItemData(data)
        // Stored before anything else so that adapter callbacks created on an earlier bind see
        // this bind's data.
        currentResult = data
        val recyclerView: RecyclerView = getHelper().getView(ResourceIdsBlockOne.rv_hot_option) as RecyclerView
        // When no manager is cached for data.lines, including when data is null, a new horizontal
        // CenterLayoutManager is created on every bind.
        layoutManager = layoutManagerMap[data?.lines] ?: CenterLayoutManager(context, RecyclerView.HORIZONTAL, false)
        recyclerView.layoutManager = layoutManager

        optionLayout = getHelper().getView(ResourceIdsBlockOne.ll_option)
        // Exposure for this button is reported with index 0 and the full size of the condition
        // list.
        val conditionBean = data?.activityConditionList?.firstOrNull()
        if (conditionBean != null) {
            getHelper().setVisible(ResourceIdsBlockOne.ll_option, true)
            getHelper().setText(ResourceIdsBlockOne.tv_option_name, conditionBean.displayName)

            val style = conditionBean.style
            // Text colours and background are built from the same frontColor, so the name, status
            // and suffix match the button state.
            val textColorList = ButtonStateFactory.buildColorStateList(style?.frontColor)
            val backgroundDrawable = ButtonStateFactory.buildStateDrawable(style?.frontColor)
            val iconTextView = getHelper().getView(ResourceIdsBlockOne.tv_option_status) as TextView
            iconTextView.setTextColor(textColorList)
            (getHelper().getView(ResourceIdsBlockOne.tv_option_name) as TextView).setTextColor(textColorList)
            (getHelper().getView(ResourceIdsBlockOne.tv_option_suffix) as TextView).setTextColor(textColorList)
            getHelper().getView<View>(ResourceIdsBlockOne.ll_option).background = backgroundDrawable
            // The selected state comes from the bean, and the status label below is chosen to
            // match it.
            optionLayout?.isSelected = conditionBean.isSelected
            iconTextView.text = if (conditionBean.isSelected) {
                "已筛选 "
            } else {
                "筛选 "
            }

            (listener as GoodsHotOptionCallback?)?.onItemTrackExposure(
                data?.track,
                conditionBean,
                0,
                data?.activityConditionList?.size ?: 0
            )
        } else {
            getHelper().setVisible(ResourceIdsBlockOne.ll_option, false)
        }

        // The hot category block is hidden when the option list is null or empty.
        getHelper().setVisible(ResourceIdsBlockOne.ll_hot_category, !data?.hotCategoryConditionDTOList.isNullOrEmpty())

        // A click flips only the view's selected flag, not conditionBean.isSelected, so the next
        // bind restores the state from the bean.
        optionLayout?.setOnClickListener {
            optionLayout?.isSelected = !(optionLayout?.isSelected ?: false)
            (listener as GoodsHotOptionCallback?)?.onItemTrackClick(
                data?.track,
                conditionBean,
                this@GoodsListHotOptionRlViewHolder.itemPosition,
                data?.activityConditionList?.size ?: 0
            )
        }

        // A local copy, so the null check below can smart-cast the mutable property.
        val adapter = adapter
        val isSingleLine = data?.lines == 1
        // 单行不限数量，否则最多显示8个
        val dataList: List<GoodsHotOptionBean>? = if (isSingleLine) {
            data?.hotCategoryConditionDTOList
        } else {
            // For example, 12 options with lines == 2 show 8, while lines == 1 shows all 12.
            data?.hotCategoryConditionDTOList?.take(8)
        }
        // The listener object is created only once per holder, which is why it reads currentResult
        // instead of capturing data.
        if (adapter == null) {
            val newAdapter = createAdapter(context, object : GoodsHotOptionListener {
                // An option exposure is forwarded to onItemDetailClick with this holder's
                // position, the option's position and the size of the full, uncapped list.
                override fun onExposure(data: GoodsHotOptionBean, position: Int) {
                    (listener as GoodsHotOptionCallback?)?.onItemDetailClick(
                        currentResult?.track,
                        data,
                        this@GoodsListHotOptionRlViewHolder.itemPosition,
                        position,
                        currentResult?.hotCategoryConditionDTOList?.size ?: 0
                    )
                }

                // A countdown timeout is forwarded to onItemClick with the same position and size
                // arguments.
                override fun onTimeout(data: GoodsHotOptionBean, position: Int) {
                    (listener as GoodsHotOptionCallback?)?.onItemClick(
                        currentResult?.track,
                        data,
                        this@GoodsListHotOptionRlViewHolder.itemPosition,
                        position,
                        currentResult?.hotCategoryConditionDTOList?.size ?: 0
                    )
                }

                // A getter evaluated on each access, so the scope follows the current line count
                // instead of the count at creation.
                override val countDownScope: CoroutineScope? get() {
                    return if (currentResult?.lines == 1) {
                        (listener as GoodsHotOptionCallback?)?.countDownScope
                    } else {
                        null
                    }
                }

                override fun onClick(data: GoodsHotOptionBean) {
                    // The identity check forwards only an object that is in the current list, so
                    // an item left over from an earlier bind is ignored.
                    if (currentResult?.lines == 1 && currentResult?.hotCategoryConditionDTOList?.any { it === data } == true) {
                        (listener as GoodsHotOptionCallback?)?.onItemExposure(data)
                    }
                }
            })
            newAdapter.setAll(dataList)
            this.adapter = newAdapter
            recyclerView.adapter = newAdapter
        } else {
            adapter.setAll(dataList)
        }

        // The old listener is cleared first so that setting isChecked during the bind does not
        // fire onCheckedChanged.
        val qualityCheckBox = (getHelper().getView(ResourceIdsBlockOne.cb_low_quality) as CheckBox).apply {
            setOnCheckedChangeListener(null)
        }
        // The checkbox is hidden when there is no filterLowQuality, and it then keeps no change
        // listener.
        qualityCheckBox.isGone = data?.filterLowQuality == null
        // A null isSingFactor leaves the box checked, and the change listener is attached only
        // after the state is set.
        data?.filterLowQuality?.let { qualityTip ->
            (getHelper().getView(ResourceIdsBlockOne.cb_low_quality) as CheckBox).text = qualityTip.name
            (getHelper().getView(ResourceIdsBlockOne.cb_low_quality) as CheckBox).isChecked =
                qualityTip.isSingFactor ?: true
            (getHelper().getView(ResourceIdsBlockOne.cb_low_quality) as CheckBox?)?.setOnCheckedChangeListener { _, isChecked ->
                (listener as GoodsHotOptionCallback?)?.onCheckedChanged(isChecked)
            }
        }
    }
}
