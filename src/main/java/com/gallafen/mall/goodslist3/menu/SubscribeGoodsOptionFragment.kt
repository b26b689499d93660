/*
 * Shows a paginated list of saved subscription filters. The pagination base class calls
 * requestRemoteData with a page number, SubscribeGoodsOptionViewModel loads that page, and the
 * results come back through paginationDataLiveData. Each row uses a single view holder type, and
 * its actions go to SubscribeActionHandler. Tab identifiers are read lazily from the fragment
 * arguments. A non-empty scope id lets the page join a GoodsListTabStateViewModel held in a store
 * shared by every page that uses the same id. The fragment also records its own exposure statistic
 * and fixes its transitions, background and pull behaviour.
 */
package com.gallafen.mall.goodslist3.menu

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelLazy
import resources.AnimIds
import resources.LayoutIds
import com.gallafen.common.ext.SharedViewModelStoreOwner
import com.gallafen.common.ext.buildSpmRaw
import com.gallafen.common.ext.sharedStores
import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.mall.goodslist3.menu.bean.GoodsListSearchSubscribeDTO
import com.gallafen.mall.goodslist3.state.GoodsListTabStateViewModel
import com.gallafen.mall.goodslist3.ui.menu.viewholder.SubscribeGoodsOptionViewHolder
import com.gallafen.mall.goodslist3.utils.GoodsListStatUtils2
import com.gallafen.mall.pagination.LiveDataPaginationMutableAdapterFragment
import com.gallafen.mall.pagination.PaginationData
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.model.IObservableList
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseResult
import com.r2.diablo.arch.library.base.util.DeviceUtils

class SubscribeGoodsOptionFragment : LiveDataPaginationMutableAdapterFragment<GoodsListSearchSubscribeDTO>() {

    /**
     * Read once, on first access, from the fragment arguments. It may be null or empty, and then
     * tabStateViewModel is null.
     */
    internal val tabStateScopeId: String? by lazy {
        bundleWrapper.getString("goods_list_state_scope_id")
    }

    /**
     * Like the scope id, this value and tabGeneration are read from the arguments once, on first
     * access.
     */
    internal val tabCategoryId: Long by lazy {
        bundleWrapper.getLong("goods_list_state_category_id")
    }

    internal val tabGeneration: Long by lazy {
        bundleWrapper.getLong("goods_list_state_generation")
    }

    // View model shared by all pages registered under the same tab state scope id
    internal val tabStateViewModel: GoodsListTabStateViewModel? by lazy {
        val sid = tabStateScopeId
        // Without a scope id there is no shared store to join, so users of this property must
        // handle null.
        if (sid.isNullOrEmpty()) {
            null
        } else {
            // The first page with a given scope id creates the owner. Later pages with the same id
            // get the same owner, and so the same view model instance.
            val owner = sharedStores<SharedViewModelStoreOwner>().getOrPut(sid) {
                SharedViewModelStoreOwner()
            }
            owner.register(this)
            // The owner's store is used instead of this fragment's, so the view model is kept in
            // the shared store. The fragment's default factory creates it.
            ViewModelLazy(
                GoodsListTabStateViewModel::class,
                { owner.viewModelStore },
                { defaultViewModelProviderFactory }
            ).value
        }
    }

    /**
     * Scoped to this fragment. MViewModelFactory receives the fragment when it builds the view
     * model.
     */
    internal val mViewModel: SubscribeGoodsOptionViewModel by viewModels {
        MViewModelFactory(this)
    }

    /**
     * The enable argument is ignored. The same enter and exit animations are set every time and
     * reused for the pop transitions.
     */
    override fun enableAnim(enable: Boolean) {
        mEnterAnimRes = AnimIds.enterAnim
        mExitAnimRes = AnimIds.exitAnim
        mPopEnterAnimRes = mEnterAnimRes
        mPopExitAnimRes = mExitAnimRes
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Hides the keyboard when the view is torn down, so it does not stay open over the next
        // screen.
        DeviceUtils.hideKeyboardForActivity(activity)
    }

    /**
     * Each time the page comes to the foreground, it commits an option statistic. The statistic
     * carries a fixed button name and an spm built from the page name with "recentfilter" and "0".
     */
    override fun onForeground() {
        super.onForeground()
        val b = GoodsListStatUtils2.createOptionStat(
            mViewModel.mOptionParams,
            false,
            null,
            false,
            false
        )
        b.addArg("btn_name", "最近筛选")
        b.setPageInfo(
            buildSpmRaw(bizLogPageName, "recentfilter", "0"),
            this
        )
        b.commit2()
    }

    override fun getBizLogPageName(): String {
        return "goods_listpage"
    }

    override fun onInitView(view: View) {
        emptyTips = "暂无订阅筛选"
        super.onInitView(view)
    }

    /**
     * Automatic page statistics are turned off. The page's statistic is committed by hand in
     * onForeground instead.
     */
    override fun ignoreAutoPageStat(): Boolean {
        return true
    }

    override fun isImmerse(): Boolean {
        return true
    }

    override val isCanPull: Boolean
        get() = false

    override fun getPageBgColor(): Int {
        return Color.parseColor("#F2F2F2")
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
    }


    override val paginationDataLiveData: LiveData<ResponseResult<PaginationData<GoodsListSearchSubscribeDTO>>>
        get() = mViewModel.pageDataLive

    /**
     * Null until the base class first calls getContentAdapter, then holds the most recently built
     * adapter.
     */
    internal var contentAdapter: RecyclerViewAdapter<GoodsListSearchSubscribeDTO>? = null


    override fun requestRemoteData(page: Int) {
        mViewModel.loadData(page)
    }

    override fun getContentAdapter(data: List<out GoodsListSearchSubscribeDTO>): RecyclerViewAdapter<GoodsListSearchSubscribeDTO> {
        // Each call builds a new adapter, but all of them share the one lazily created factory.
        contentAdapter = RecyclerViewAdapter(requireContext(), factory)
        return contentAdapter as RecyclerViewAdapter<GoodsListSearchSubscribeDTO>
    }

    override fun getContentLayout(): Int {
        return LayoutIds.fragmentSubscribeGoodsOption
    }

    /**
     * Registers one view type, id 0, bound to SubscribeGoodsOptionViewHolder. The row's action
     * handler is given this fragment.
     */
    private val factory: ItemViewHolderFactory<GoodsListSearchSubscribeDTO> by lazy {
        ItemViewHolderFactory<GoodsListSearchSubscribeDTO>().also {
            it.add(
                0,
                SubscribeGoodsOptionViewHolder.getLayoutId(),
                SubscribeGoodsOptionViewHolder::class.java,
                SubscribeActionHandler(this)
            )
        }
    }

    /**
     * Callback contract for row actions. Clicks report the item with its adapter position, and
     * list changes report the observable list together with the affected position.
     */
    interface SubscribeActionListener {
        fun onItemClick(item: GoodsListSearchSubscribeDTO, position: Int)
        fun onItemListChanged(
            mItemViewList: IObservableList<Any?>,
            position: Int
        )
    }
    
}
