/*
 * Binds one goods entry inside a recommendation card: its title, price, a single row of tags and a
 * thumbnail, plus click and exposure reports. Each MelteVioInfo carries the card's position and
 * title alongside the goods. Both reports pass those, together with this row's own position, to
 * the listener cast as GoodsRecommendCardListener. The tag list has its own adapter, built once in
 * init with GoodsTagHolder as its only row type, and setGoodsTag refills it on each bind.
 */
package com.gallafen.mall.goods.ui

import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.gallafen.base.common.StringUtils2
import com.gallafen.base.uikit.widget.recycler.MaxLineFlexboxLayoutManager
import com.gallafen.common.imageloader.ImageLoadView
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.mall.goods.GoodsDrawables
import com.gallafen.mall.goods.GoodsLayouts
import com.gallafen.mall.goods.GoodsSpanUtils
import com.gallafen.mall.goods.GoodsViewIds
import com.gallafen.mall.goods.api.GoodsRecommendCardListener
import com.gallafen.mall.goods.api.bean.GoodsListBean
import com.gallafen.mall.goods.refreshTitle
import com.gallafen.mall.stat.LogViewHolder
import com.gallafen.mall.ui.resColor
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory
import com.r2.diablo.arch.library.base.util.ViewUtils

class GoodsRecommendItemHolder(itemView: View) : LogViewHolder<MelteVioInfo>(itemView) {
    private val factory: ItemViewHolderFactory<GoodsListBean.GoodsTag>
    private val adapter: RecyclerViewAdapter<GoodsListBean.GoodsTag>

    override fun onVisibleToUser() {
        super.onVisibleToUser()
        (listener as GoodsRecommendCardListener?)?.recGoodsExposure(data.goodsListBean, data.title, data.cardPosition, itemPosition)
    }

    override fun onBindData(data: MelteVioInfo?) {
        super.onBindData(data)
        // A null item or a null goods bean returns before anything is set, so the views and click
        // listener from the previous bind stay in place.
        data ?: return
        val goodsListBean = data.goodsListBean ?: return

        setGoodsTitle(goodsListBean)
        setGoodsPrice(goodsListBean)
        setGoodsTag(goodsListBean)
        setGoodsImage(goodsListBean)

        itemView.setOnClickListener {
            ((listener as GoodsRecommendCardListener?)?.recGoodsClick(goodsListBean, data.title, data.cardPosition, itemPosition))
        }

    }

    /**
     * Kotlin runs this block after the property declarations, and it assigns the two vals that
     * have no initializer.
     */
    init {
        factory = ItemViewHolderFactory(object : ItemViewHolderFactory.PositionToViewTypeConverter<GoodsListBean.GoodsTag> {
            override fun convert(entityList: List<GoodsListBean.GoodsTag>, position: Int): Int {
                return 0
            }
        })
        factory.add(0, GoodsTagHolder.getLayout(), GoodsTagHolder::class.java)
        adapter = RecyclerViewAdapter(context, factory)
        itemView.findViewById<RecyclerView>(GoodsViewIds.tag_list).also {
            it.adapter = adapter
        }.also {
            val layoutManager = MaxLineFlexboxLayoutManager(context)
            // The flexbox layout manager is given a fixMaxLine of 1.
            layoutManager.fixMaxLine = 1
            it.layoutManager = layoutManager
        }

    }

    private fun setGoodsTitle(item: GoodsListBean) {
        itemView.findViewById<TextView>(GoodsViewIds.tvTitle).let {
            // 114 dp, converted to pixels, is passed to refreshTitle as the width.
            refreshTitle(it, item, ViewUtils.dipToPx(114f))
        }
    }

    private fun setGoodsImage(item: GoodsListBean) {
        val v3List = item.images
        val listBean = item.inspectReportBasicInfoDTO?.imageList

        val safeList = listBean ?: arrayListOf()
        val safeV3List = v3List ?: arrayListOf()

        val resultList: MutableList<GoodsListBean.Images> = mutableListOf()
        // The longer list goes first, and the inspection report list wins a tie. For example, 3
        // report images and 2 goods images put the report images first, while 1 and 2 put the
        // goods images first.
        if (safeList.size >= safeV3List.size) {
            resultList.addAll(safeList)
            resultList.addAll(safeV3List)
        } else {
            resultList.addAll(safeV3List)
            resultList.addAll(safeList)
        }
        // Only the first merged image is used. Its fixedWapThumbnail is taken if non-empty,
        // otherwise its wapThumbnail, and originImage if the result is blank. An empty merged list
        // leaves url null.
        var url: String? = null
        if (!StringUtils2.isEmpty(resultList.firstOrNull()?.fixedWapThumbnail)) {
            url = resultList.firstOrNull()?.fixedWapThumbnail
        } else {
            url = resultList.firstOrNull()?.wapThumbnail
        }
        // This is a blank check, unlike the empty check above. A fixedWapThumbnail of " " is
        // picked first, then replaced by originImage without trying wapThumbnail.
        if (StringUtils2.isBlank(url)) {
            url = resultList.firstOrNull()?.originImage
        }

        ImageUtils.displayImageWithOptions(itemView.findViewById<ImageLoadView>(GoodsViewIds.goods_image), url,
                ImageUtils.getDefaultOptions().apply { setCornerRadius(5.resColor()) }.setLoadingResId(GoodsDrawables.bg_place_holder_loading1)
        )
    }

    private fun setGoodsPrice(item: GoodsListBean) {
        var str = GoodsSpanUtils.buildPriceSpan(item.price, 12)
        itemView.findViewById<TextView>(GoodsViewIds.card_price).text = str
    }

    private fun setGoodsTag(item: GoodsListBean) {
        val tagMap = item.tagMap
        // Only tags stored under GoodsItemHolder3.TAG_SAFE are shown. A null map or a missing key
        // counts as empty.
        val list = tagMap?.get(GoodsItemHolder3.TAG_SAFE) ?: emptyList()
        if (list.isEmpty()) {
            itemView.findViewById<RecyclerView>(GoodsViewIds.tag_list).isVisible = false
            return
        }
        // The list is made visible again because a recycled holder may have hidden it for an
        // earlier goods entry.
        itemView.findViewById<RecyclerView>(GoodsViewIds.tag_list).isVisible = true
        // The tags are copied into a new list before being handed to the adapter.
        adapter.setAll(arrayListOf<GoodsListBean.GoodsTag>().apply { addAll(list) })
    }

    companion object {
        fun getLayout(): Int {
            return GoodsLayouts.goods_recommend_item
        }
    }

}
