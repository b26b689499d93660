/*
 * A price filter panel, built as a FrameLayout, keeps two maps of search conditions keyed by id.
 * The working map holds edits that row view holders make through addQuery, getQuery and
 * removeQuery. The confirmed map changes only on apply or when the view model pushes data. Both
 * priceOptionLiveData and updateMenu reseed the two maps from mOptionParams.priceCondition and
 * report them to the listener. Showing the view again copies the confirmed map back over the
 * working one, so edits that were not applied are dropped.
 */
package com.gallafen.mall.goodslist3.menu

import com.gallafen.mall.goodslist3.R
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gallafen.common.mtop.DiabloDataResult
import com.gallafen.common.mtop.ResultBuilder
import com.gallafen.mall.goodslist3.bean.SearchConditionDTO
import com.gallafen.mall.goodslist3.menu.bean.SearchCondition
import com.gallafen.mall.goodslist3.ui.menu.viewholder.ProviderInput
import com.gallafen.mall.goodslist3.ui.menu.viewholder.ProviderInputWithRange
import com.gallafen.mall.goodslist3.ui.menu.viewholder.SearchFilterController
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseConverter
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseResult
import response.ApiResponse

class MenuPriceOptionView : FrameLayout, SearchFilterController {

    private val owner: LifecycleOwner
    private var adapter: RecyclerViewAdapter<SearchCondition>? = null

    /**
     * Edits in progress. After changing it, the code calls notifyDataSetChanged so that the rows
     * are bound again.
     */
    private var workingQueries = mutableMapOf<String, SearchConditionDTO?>()
    /**
     * Last applied state, which setVisibility uses to restore workingQueries.
     */
    private var confirmedQueries = mutableMapOf<String, SearchConditionDTO?>()

    /**
     * Cache for findCachedViewById. An id whose lookup returns null is never stored, so it is
     * searched again on every call.
     */
    val viewCache = mutableMapOf<Int, View>()
    private val viewModel: GoodsListMenuViewModel3?
    private val menuClickListener: OptionClickListener<Map<String, SearchConditionDTO?>>?


    constructor(
        context: Context,
        viewModel: GoodsListMenuViewModel3?,
        owner: LifecycleOwner,
        menuClickListener: OptionClickListener<Map<String, SearchConditionDTO?>>?
    ) : super(context) {
        this.viewModel = viewModel
        this.owner = owner
        this.menuClickListener = menuClickListener
        // Inflation must happen before initViews, which looks up rv, tv_clear and tv_apply among
        // the inflated children.
        LayoutInflater.from(getContext()).inflate(R.layout.filter_layout_price_option, this)
        initViews()
        observeViewModel()
    }

    private fun initViews() {
        //适配器
        val viewTypeFactor: ItemViewHolderFactory<SearchCondition> =
            ItemViewHolderFactory<SearchCondition> { data, position ->
                return@ItemViewHolderFactory data[position].displayType?.toInt() ?: 1
            }
        // The row type comes from displayType: 4 gives the single input row, and 1, or a null
        // displayType, gives the range row. Both holder factories get this view as their
        // controller.
        viewTypeFactor.add(4, R.layout.item_filter_layout_option_input, ProviderInput::class.java, this)
        viewTypeFactor.add(1, R.layout.item_filter_layout_option_input_range, ProviderInputWithRange::class.java, this)
        adapter = context?.let { RecyclerViewAdapter(it, viewTypeFactor) };

        findCachedViewById(R.id.rv).also {
            (it as RecyclerView).layoutManager = LinearLayoutManager(getContext())
            it.setItemViewCacheSize(15)
            it.adapter = adapter
        }

        //按钮
        findCachedViewById(R.id.tv_clear)?.setOnClickListener(this::onClearClicked)
        findCachedViewById(R.id.tv_apply)?.setOnClickListener(this::onApplyClicked)
    }

    private fun onClearClicked(view: View) {
        clearWorkingQueries()
    }

    private fun clearWorkingQueries() {
        // Only the working map is emptied. If the view is hidden and shown again without applying,
        // the confirmed selection comes back.
        workingQueries.clear()
        adapter?.notifyDataSetChanged()
    }

    private fun onApplyClicked(view: View) {
        // Entries are copied rather than the map reference, so later working edits do not reach
        // confirmedQueries, although both maps share the same DTO objects.
        confirmedQueries.clear()
        confirmedQueries.putAll(workingQueries)
        adapter?.notifyDataSetChanged()
        // The listener receives the confirmedQueries map itself, which later clear and putAll
        // calls on this view will change.
        menuClickListener?.onClick(confirmedQueries)
    }

    private fun observeViewModel() {
        //请求选项
        val resultBuilder = ResultBuilder<SearchCondition>().apply {
            // Both maps are reseeded from the view model before the list is reset, so the new rows
            // bind against the restored selection.
            onSuccess {
                workingQueries.clear()
                confirmedQueries.clear()

                viewModel?.mOptionParams?.priceCondition?.also { dtoMap ->
                    dtoMap.entries.forEach { workingQueries[it.key] = it.value; confirmedQueries[it.key] = it.value}
                }
                menuClickListener?.onClick(workingQueries, true)

                // The list always holds exactly one SearchCondition, the returned result.
                adapter?.setAll(listOf(it))
            }
        }

        viewModel?.priceOptionLiveData?.observe(owner, object : Observer<ApiResponse<DiabloDataResult<SearchCondition>?>> {
            override fun onChanged(apiResponse: ApiResponse<DiabloDataResult<SearchCondition>?>) {
                // A Success with a non-null data.result runs the success action and returns. A
                // Success with null data or a null result falls through to the empty action.
                // Loading and both error kinds call builder actions that are not configured here.
                when (val result1 = ResponseConverter.convert(apiResponse)) {
                    is ResponseResult.Success -> {
                        if (null != result1.data) {
                            if (null != result1.data?.result) {
                                resultBuilder.successAction().invoke(result1.data?.result!!)
                                return
                            }
                        }
                        resultBuilder.emptyAction().invoke()
                    }
                    is ResponseResult.Loading -> {
                        resultBuilder.loadingAction().invoke()

                    }
                    is ResponseResult.Error, is ResponseResult.ErrorThrowable -> {
                        resultBuilder.errorAction().invoke(result1.code, result1.message)

                    }
                }
            }
        })

        // This reseeds both maps like the success path, but keeps the current list and only
        // rebinds it. The emitted Boolean is not read.
        viewModel?.updateMenu?.observe(owner, Observer<Boolean> { isMenuCount: Boolean ->
            workingQueries.clear()
            confirmedQueries.clear()

            viewModel?.mOptionParams?.priceCondition?.also { dtoMap ->
                dtoMap.entries.forEach { workingQueries[it.key] = it.value; confirmedQueries[it.key] = it.value}
            }
            menuClickListener?.onClick(workingQueries, true)

            adapter?.notifyDataSetChanged()
        })
    }

    /**
     * Both maps are emptied first, so putAll copies nothing and the listener receives an empty
     * confirmed map.
     */
    fun applyQueries() {
        workingQueries.clear()
        confirmedQueries.clear()
        confirmedQueries.putAll(workingQueries)
        adapter?.notifyDataSetChanged()
        menuClickListener?.onClick(confirmedQueries);
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        // Only a change to VISIBLE resets the working map; hiding the view leaves edits in place
        // until it is shown again.
        if (visibility == View.VISIBLE) {
            workingQueries.clear()
            workingQueries.putAll(confirmedQueries)
            adapter?.notifyDataSetChanged()
        }
    }

    fun findCachedViewById(resId: Int): View? {
        var view: View? = viewCache[resId]
        if (null == view) {
            view = findViewById(resId)
            if (null != view) {
                viewCache[resId] = view
            }
        }
        return view
    }

    /**
     * A null id is ignored. A null query is stored as a null value, which getQuery returns just as
     * it would for an absent id. promoteQueryToMenu and fromInit have no effect here.
     */
    override fun addQuery(
        id: String?,
        query: SearchConditionDTO?,
        promoteQueryToMenu: Boolean,
        fromInit: Boolean
    ) {
        id?.also {
            workingQueries[id] = query
        }
    }

    override fun getQuery(id: String?): SearchConditionDTO? {
        return workingQueries[id]
    }

    /**
     * A null id is ignored, and demoteQueryFromMenu has no effect. The confirmed map is untouched
     * until apply.
     */
    override fun removeQuery(id: String?, demoteQueryFromMenu: Boolean) {
        id?.also {
            workingQueries.remove(id)
        }
    }
}
