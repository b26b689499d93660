/*
 * Shows the goods categories as a three-column grid inside a frame and links it to the shared view
 * model. The constructor inflates the layout, sets the grid manager and builds the adapter before
 * subscribing to the view model, so observers always find an adapter to fill. A platform change
 * reloads the whole list. A category change only redraws the rows, so each holder asks the
 * callback again whether it is selected.
 */
package com.gallafen.mall.goodslist3.main.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.resources.ResourceIdsBlockOne
import app.resources.ResourceIdsBlockTwo

import com.gallafen.mall.goodslist3.bean.GoodsCategoryBean
import com.gallafen.mall.goodslist3.main.GameIndexViewModel
import com.gallafen.mall.goodslist3.main.GoodsListHost
import com.gallafen.mall.goodslist3.main.viewholder.CategoryViewHolder2
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory

/**
 * 分类View
 */
class MenuCategoryView2(
    context: Context,
    private val viewModel: GameIndexViewModel?,
    owner: LifecycleOwner,
    val iGenerateGoodsStatBuilder: GoodsListHost,
) : FrameLayout(context) {

    /**
     * Maps view ids to views found under this frame. Ids that are not found are never stored, so
     * they are looked up again on the next call.
     */
    private val viewCache = mutableMapOf<Int, View>()
    private var adapter: RecyclerViewAdapter<GoodsCategoryBean>? = null

    init {
        LayoutInflater.from(getContext()).inflate(ResourceIdsBlockTwo.layout_goods_list_filter_contain_view, this)
        (findCachedView(ResourceIdsBlockOne.recycler_view_category) as RecyclerView?)?.layoutManager =
            GridLayoutManager(context, 3)
        initAdapter()
        observeViewModel(owner)
    }

    private fun initAdapter() {
        val factory = ItemViewHolderFactory<GoodsCategoryBean>()

        factory.add(
            0,
            CategoryViewHolder2.layoutId,
            CategoryViewHolder2::class.java,
            object : CategoryItemCallback {
                override fun onItemClick(item: GoodsCategoryBean?, position: Int) {
                    // 点击已选中的类目时不处理
                    if (viewModel?.getSelectedCategoryIndex() == position) return
                    item?.run {
                        // Copies the item's name into its stat field before the event is built.
                        statItemName = name
                    }

                    iGenerateGoodsStatBuilder
                        .generateGoodsStatBuilder(false, "filter")
                        ?.apply {
                            addArg("item_name", item?.name)
                            addArg("filter_name", "类目快筛")
                            addArg("btn_name", "filter_1_finish")
                            commit2()
                        }

                    // A null item or a null item id selects category 0.
                    viewModel?.selectCategory(item?.id ?: 0L, "fromuser")
                }

                override fun isItemSelected(item: GoodsCategoryBean?): Boolean {
                    // Selection is decided by equality with the view model's selected category,
                    // not by position.
                    return viewModel?.selectedCategory == item
                }
            }
        )
        adapter = context?.let { RecyclerViewAdapter<GoodsCategoryBean>(it, factory) }

        (findCachedView(ResourceIdsBlockOne.recycler_view_category) as RecyclerView?)?.adapter = adapter
    }

    private fun observeViewModel(owner: LifecycleOwner) {
        viewModel?.selectedPlatform?.observe(owner) {
            adapter?.setAll(viewModel.getCurrentCategoryList())
        }

        viewModel?.selectedCategoryChanged?.observe(owner) {
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * 使用缓存的findViewById替代方案
     */
    fun findCachedView(id: Int): View? {
        return viewCache.getOrPut(id) {
            // Since getOrPut is inline, this return exits findCachedView itself. A missing view
            // therefore yields null and adds no cache entry.
            findViewById<View>(id) ?: return null
        }
    }
}
