/*
 * Shows a paginated list of goods price-trend subscriptions and lets the user change reminder
 * settings, open a subscription's search page or delete it. The pagination base class loads pages
 * through requestRemoteData and reads results from getPaginationDataLiveData, both handed to
 * SubscribeManagerViewModel. Row actions from SubscribeManagerViewHolder call the view model, and
 * the view model's tips, updated-position and deleted-position live data are applied to the
 * adapter by the observers in initObserver. Those observers are registered only after the base
 * class has set up the recycler view, and the toolbar is built separately in onInitView.
 */
package com.gallafen.mall.goodslist3.subscribe

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.RecyclerView
import app.backpress.BackPressHelper
import app.common.BundleBuilder2
import app.resources.ColorRes2
import app.resources.DrawableIds
import app.resources.ResourceIdsBlockOne
import app.resources.ResourceIdsBlockTwo
import com.gallafen.base.uikit.toolbar.ItemIcon
import com.gallafen.base.uikit.toolbar.ItemSpace
import com.gallafen.base.uikit.toolbar.ItemText
import com.gallafen.base.uikit.toolbar.Toolbar
import com.gallafen.mall.goodslist3.bean.GoodsPriceTrendSubscribeItem
import com.gallafen.mall.goodslist3.dialog.SubscribeRemindSettingDialog
import com.gallafen.mall.goodslist3.view.CompoundTextView
import com.gallafen.mall.pagination.LiveDataPaginationFragment
import com.gallafen.mall.pagination.PaginationData
import com.gallafen.mall.ui.DividerItemDecoration
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseResult
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.sdk.passport.account.core.util.dpToPx
import com.r2.diablo.sdk.passport.account.core.util.setGone as gone
import nav.PageRouter

class SubscribeManagerFragment : LiveDataPaginationFragment<GoodsPriceTrendSubscribeItem>() {

    private val viewModel: SubscribeManagerViewModel by viewModels()

    /**
     * Computed once when the fragment is created and used for both the list padding and the
     * divider spacing.
     */
    private val dp12: Int = dpToPx(12)


    private fun initObserver(){




        // Each tips emission rebuilds the header from scratch: existing headers are removed, then
        // a fresh header layout gets one dotted row per tip.
        viewModel.topTipsLiveData.observe(this){tips->

            // 移除原来的
            (recyclerView?.adapter as? RecyclerViewAdapter<*>)?.removeAllHeader()

            var headerViews = View.inflate(context, ResourceIdsBlockTwo.subscribeTipsHeader, null) as LinearLayout
            // Clears any children the inflated layout already has, so only the generated tip rows
            // remain.
            headerViews.removeAllViews()

            val drawPadding = dpToPx(8)
            val drawSize = dpToPx(6)

            tips.forEachIndexed{index, text->
                val textView = CompoundTextView(requireContext())
                textView.textSize = 14f
                textView.setTextColor(
                    ContextCompat.getColor(requireContext(), ColorRes2.tipsText)
                )
                textView.setStartIcon(DrawableIds.tipsDot)
                textView.setIconSize(drawSize)
                textView.setIconPadding(drawPadding)
                textView.text = text
                val lp = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                // Only rows after the first get the 8dp top margin, so three tips give three rows
                // separated by two gaps.
                if(index > 0){
                    lp.topMargin = drawPadding
                }
                headerViews.addView(textView, lp)

            }
            (recyclerView?.adapter as? RecyclerViewAdapter<*>)?.addHeader(0, headerViews)
        }

        // The reported position is passed to notifyItemChanged unchanged, so that row is rebound
        // with the item's updated settings.
        viewModel.updateConfigPositionLiveData.observe(this){position->
            recyclerView?.adapter?.notifyItemChanged(position)
        }

        viewModel.deleteSubscribePositionLiveData.observe(this){position->
            val adapter = recyclerView?.adapter as? RecyclerViewAdapter<*>
            val headerCount = adapter?.headerCount ?: 0
            val dataList = adapter?.dataList
            // Converts the reported position to a data index by subtracting the header count; with
            // one tips header, position 3 removes data item 2.
            adapter?.remove(position.minus(headerCount))
            // A missing adapter also gives a null list here, which likewise leads to the empty
            // page.
            if(dataList.isNullOrEmpty()){
                showEmptyPage()
            }
        }
    }

    override fun getContentAdapter(): RecyclerViewAdapter<GoodsPriceTrendSubscribeItem> {
        // The factory returns view type 0 for every item, so every row uses the
        // SubscribeManagerViewHolder registered below.
        val viewHolderFactory = ItemViewHolderFactory<GoodsPriceTrendSubscribeItem> { obj, position ->
            0
        }
        viewHolderFactory.add(
            0, SubscribeManagerViewHolder.getLayoutId(),
            SubscribeManagerViewHolder::class.java, object : SubscribeManagerViewHolder.OnItemActionListener{
                override fun onRemindSettingChanged(
                    remindCycle: SubscribeRemindSettingDialog.RemindCycle,
                    remindTime: SubscribeRemindSettingDialog.RemindTime,
                    item: GoodsPriceTrendSubscribeItem,
                    position: Int
                ) {


                    // Encodes the cycle for the request: DAY becomes 1 and WEEK becomes 7; any
                    // other cycle becomes 0.
                    val updateCycle = when(remindCycle){
                        SubscribeRemindSettingDialog.RemindCycle.DAY -> {
                            1
                        }
                        SubscribeRemindSettingDialog.RemindCycle.WEEK -> {
                            7
                        }
                        else -> {
                            0
                        }
                    }

                    // Encodes the time of day: MORNING is 1, AFTERNOON is 2 and NIGHT is 3;
                    // anything else is 0.
                    val updateTime  = when(remindTime){
                        SubscribeRemindSettingDialog.RemindTime.MORNING -> {
                            1
                        }
                        SubscribeRemindSettingDialog.RemindTime.AFTERNOON -> {
                            2
                        }
                        SubscribeRemindSettingDialog.RemindTime.NIGHT -> {
                            3
                        }
                        else -> {
                            0
                        }
                    }

                    // Passes whether the item's current push status equals 1, so a null pushConfig
                    // sends false alongside the new cycle and time.
                    viewModel.updateSubscribePushConfig(true, updateCycle, updateTime, item.pushConfig?.pushStatus == 1, item, position)



                }

                override fun onNoticeSettingClick(item: GoodsPriceTrendSubscribeItem, position: Int) {
                    // Opens the item's own search-condition URL with an empty bundle.
                    Navigation.jumpTo(item.searchConditionUrl, Bundle.EMPTY)
                }

                override fun onDeleteConfirmed(item: GoodsPriceTrendSubscribeItem, position: Int) {
                    // 确定删除
                    viewModel.deleteSubscribe( item, position)
                }

            }
        )
        val adapter =
            RecyclerViewAdapter<GoodsPriceTrendSubscribeItem>(requireContext(), viewHolderFactory)
        return adapter
    }

    override fun initRecyclerView() {
        super.initRecyclerView()
        recyclerView?.apply{
            setBackgroundColor(ContextCompat.getColor(requireContext(), ColorRes2.subscribeListBackground))
            setPadding(dp12, dp12, dp12, dp12)
        }
        // The observers read recyclerView's adapter, so they are registered after
        // super.initRecyclerView() has created it, with the fragment as lifecycle owner.
        this.initObserver()
    }

    override fun onInitView(view: View) {
        super.onInitView(view)
        // If the layout has no toolbar, no toolbar items are added.
        val toolbar = findViewById(ResourceIdsBlockOne.toolbar) as Toolbar?

        if(toolbar != null){
            val backButton = ItemIcon(toolbar.context).apply {
                setImageResource(DrawableIds.toolbarBack)
                setOnClickListener {
                    BackPressHelper.tryGoBack()
                }
            }

            // invisible counterpart of the back icon on the right side
            val rightButton = ItemIcon(toolbar.context).apply { setImageResource(DrawableIds.toolbarBack) }

            // Items are added left to right: back icon, space, title, space, then the right icon.
            toolbar.addItem(backButton)
            toolbar.addItem(ItemSpace(toolbar.context))
            toolbar.addItem(
                ItemText(toolbar.context, "订阅管理").apply {
                    setTextColor(ContextCompat.getColor(requireContext(), ColorRes2.toolbarTitle))
                }
            )
            toolbar.addItem(ItemSpace(toolbar.context))
            toolbar.addItem(rightButton)

            rightButton.gone()
            // Uses a color resource id as the toolbar's background resource.
            toolbar.setBackgroundResource(ColorRes2.toolbarBackground)


        }
    }


    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun getContentLayout(): Int {
        return ResourceIdsBlockTwo.subscribeManagerContent
    }

    override fun getCustomEmptyStatePair(): Pair<Int, (() -> Unit)?>?{
        // Supplies the empty-state layout and a button action that opens the index page with "tab"
        // set to "game_index".
        return Pair(ResourceIdsBlockTwo.subscribeEmptyState){
            PageRouter.getIndexPage().jumpTo(
                BundleBuilder2()
                    .putString("tab", "game_index")
                    .bundle
            )
        }
    }

    /**
     * Spaces rows with the same 12dp value used for the list padding.
     */
    override fun getItemDecoration(): RecyclerView.ItemDecoration {
        return DividerItemDecoration(
            dp12
        )
    }

    /**
     * The base class observes this live data for each page result the view model publishes.
     */
    override fun getPaginationDataLiveData(): LiveData<ResponseResult<PaginationData<GoodsPriceTrendSubscribeItem>?>> {
        return viewModel.subscribeLiveData
    }

    override fun requestRemoteData(pageIndex: Int) {
        viewModel.requestRemoteData(pageIndex)
    }

    /**
     * Always reports the page as immersive.
     */
    override fun isImmerse(): Boolean {
        return true
    }
}
