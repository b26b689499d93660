/*
 * Binds one character-goods list entry: a five-column grid of hero tag groups, a title led by tag
 * icons that load asynchronously, the server name, the price with an optional discount, a valuable
 * tag and a sell-points list. onBindData stores the bound bean in mGoodsListBean and then calls
 * refreshTitle and refreshPriceItem. Click, exposure and image callbacks all read that field, so
 * they act on whichever item is bound at that moment. Touches in the hero grid are forwarded to
 * the whole card on finger lift.
 */
package com.gallafen.mall.goods.ui

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gallafen.base.common.CollectionUtils
import com.gallafen.base.common.DensityUtils
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.mall.goods.GoodsColorRes
import com.gallafen.mall.goods.GoodsLayouts
import com.gallafen.mall.goods.GoodsSpanUtils
import com.gallafen.mall.goods.GoodsViewIds
import com.gallafen.mall.goods.api.IViewholderItemCallback
import com.gallafen.mall.goods.api.bean.GoodsListBean
import com.gallafen.mall.goods.api.bean.IGoodsListBean
import com.gallafen.mall.goods.view.GridSpaceItemDecoration
import com.gallafen.mall.stat.LogViewHolder
import com.gallafen.mall.ui.MaxHeightFlexContainer
import com.gallafen.mall.ui.TagSpan
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory
import com.r2.diablo.arch.component.imageloader.LoadImageCallback
import com.r2.diablo.arch.library.base.util.DeviceUtils
import com.r2.diablo.arch.library.base.util.ViewUtils
import link.VisibleDelayCallback

/**
 * Also implements VisibleDelayCallback, so it can report exposure once the item has stayed
 * visible.
 */
class GoodsItemCharacterHolder(view: View) : LogViewHolder<IGoodsListBean>(view), VisibleDelayCallback<IGoodsListBean> {
    //  配置布局资源
    companion object {
        private val LAYOUT_ID: Int = GoodsLayouts.item_goods_character

        fun getLayoutId(): Int {
            return LAYOUT_ID
        }
    }

    /**
     * Last bound bean, or null before the first bind or when the bound data is null; image
     * callbacks compare it by identity to detect recycling.
     */
    private var mGoodsListBean: GoodsListBean? = null
    private val mHeroListLayout: RecyclerView
    private val mSellPointsLayout: MaxHeightFlexContainer
    private val mTitle: TextView
    private val mServerName: TextView

    // 英雄列表
    private val mHeroAdapter: RecyclerViewAdapter<List<GoodsListBean.GoodsTag>>

    // 特点列表
    private val mSellPointsAdapter: RecyclerViewAdapter<GoodsListBean.GoodsTag>

    init {
        mHeroListLayout = view.findViewById<RecyclerView>(GoodsViewIds.heroListLayout)
        // 英雄列表抬起时转交给整个条目处理点击
        mHeroListLayout.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                itemView.performClick()
            }
            // Returning false leaves the event unconsumed, so the grid keeps its own touch
            // handling.
            false
        }
        mSellPointsLayout = view.findViewById<MaxHeightFlexContainer>(GoodsViewIds.sellPointsLayout)

        mTitle = view.findViewById<TextView>(GoodsViewIds.item_goods_character_title)
        mServerName = view.findViewById<TextView>(GoodsViewIds.item_goods_character_serverName)

        // The span count of 5 matches the 5 columns and 6dp horizontal spacing passed to the
        // decoration.
        val layoutManager = GridLayoutManager(getContext(), 5)
        layoutManager.initialPrefetchItemCount = 4
        mHeroListLayout.setLayoutManager(layoutManager)
        mHeroListLayout.addItemDecoration(GridSpaceItemDecoration(5, ViewUtils.dipToPxInt(6f), 0))

        // The factory always returns view type 0, which maps to CharacterHeroHolder; each row item
        // is the tag list of one hero.
        mHeroAdapter = RecyclerViewAdapter<List<GoodsListBean.GoodsTag>>(getContext(), ItemViewHolderFactory<List<GoodsListBean.GoodsTag>> { _, _ ->
            0
        }.apply {
            this.add(0, CharacterHeroHolder.layoutId, CharacterHeroHolder::class.java)
        })
        mHeroListLayout.setAdapter(mHeroAdapter)


        // Same pattern with view type 1, so every sell point is drawn by SellPointsItemHolder.
        mSellPointsAdapter = RecyclerViewAdapter<GoodsListBean.GoodsTag>(getContext(), ItemViewHolderFactory<GoodsListBean.GoodsTag> { _, _ ->
            1
        }.apply {
            this.add(1, SellPointsItemHolder.getLayout(), SellPointsItemHolder::class.java)
        })
        mSellPointsLayout.setAdapter(mSellPointsAdapter)
    }

    override fun onBindData(data: IGoodsListBean?) {
        super.onBindData(data)

        this.mGoodsListBean = data?.goodListBean

        val heroList = mutableListOf<List<GoodsListBean.GoodsTag>>()

        // Also true when mGoodsListBean is null, but the run block below is then skipped, so the
        // hero list stays empty.
        var validFlag = mGoodsListBean?.tagMap?.isNullOrEmpty() != true
        mGoodsListBean?.tagMap?.run {
            if (validFlag) {
                // Keys hero1 to heroN are probed, where N is the map size. With {hero1, hero2,
                // sellPoints}, hero1 to hero3 are looked up, the missing hero3 is skipped, and any
                // hero key numbered above N is never reached.
                for (i in 1..this.size) {
                    mGoodsListBean?.tagMap?.get("hero" + i)?.let {
                        heroList.add(it)
                    }
                }
            }
        }
        // An empty list still clears rows left over from a previous binding.
        mHeroAdapter.setAll(heroList)

        refreshTitle(mGoodsListBean)

        mServerName.text = mGoodsListBean?.serverName

        refreshPriceItem(mGoodsListBean)

        // The click is ignored when no listener or bean is present; the listener is assumed to be
        // an IViewholderItemCallback.
        itemView.setOnClickListener {
            listener?.let {
                mGoodsListBean?.let { bean -> (it as IViewholderItemCallback).gotoGoodsDetail(bean, itemPosition) }
            }
        }

        (helper.getView(GoodsViewIds.valuableTag) as TextView).text = ""
        // The valuable tag text was cleared first so a recycled view does not show the previous
        // item's tag; only the first tag's name is shown.
        mGoodsListBean?.tagMap?.let {
            val valuableSkinList = it["valuableTag"]
            if (valuableSkinList != null) {
                // The return in the sell points branch leaves onBindData itself, not just the
                // let block, so nothing after it runs.
                if (!valuableSkinList.isEmpty()) {
                    (helper.getView(GoodsViewIds.valuableTag) as TextView).text = valuableSkinList.first().tagName
                }
            }

            //特点
            val sellPoints = it["sellPoints"]
            // When sellPoints is absent, visibility is left as the previous binding set it.
            if (sellPoints != null) {
                if (sellPoints.isEmpty()) {
                    mSellPointsLayout.visibility = View.GONE
                    return
                }
                mSellPointsLayout.visibility = View.VISIBLE

                mSellPointsAdapter.setAll(sellPoints)
            }
        }
    }

    /**
     * Explicitly runs the VisibleDelayCallback implementation.
     */
    override fun openOnVisibleToUserDelay() {
        super<VisibleDelayCallback>.openOnVisibleToUserDelay()
    }

    /**
     * Exposure goes to the listener with the current position, and only when both the listener and
     * a bean are present.
     */
    override fun onVisibleToUserDelay() {
        super.onVisibleToUserDelay()
        listener?.let {
            mGoodsListBean?.let { bean -> (it as IViewholderItemCallback).exposure(bean, itemPosition) }
        }
    }

    /**
     * A null item leaves the price and discount views exactly as they were.
     */
    private fun refreshPriceItem(item: GoodsListBean?) {
        if (item == null) {
            return
        }

        if (!TextUtils.isEmpty(item.price)) {
            (helper.getView(GoodsViewIds.goodsPrice) as TextView).text = GoodsSpanUtils.buildPriceSpan(item.price, 14)
        } else {
            (helper.getView(GoodsViewIds.goodsPrice) as TextView).text = ""
        }

        var goodsDiscount = item.goodsDiscount
        // The discount is shown only when isSuccess is the string "1"; otherwise both discount
        // views are hidden.
        if (goodsDiscount != null && "1" == goodsDiscount.isSuccess) {
            if (!TextUtils.isEmpty(goodsDiscount.amountName)) {
                helper.setVisible(GoodsViewIds.discountAmount, true)
                helper.setText(GoodsViewIds.discountAmount, goodsDiscount.amountName)
            } else {
                helper.setVisible(GoodsViewIds.discountAmount, false)
            }

            if (!CollectionUtils.isEmpty(goodsDiscount.labelList)) {
                helper.setVisible(GoodsViewIds.discountLabel, true)
                // Only the first label of the list is displayed.
                helper.setText(GoodsViewIds.discountLabel, goodsDiscount.labelList.first())
            } else {
                helper.setVisible(GoodsViewIds.discountLabel, false)
            }
        } else {
            helper.setVisible(GoodsViewIds.discountAmount, false)
            helper.setVisible(GoodsViewIds.discountLabel, false)
        }
    }

    private fun refreshTitle(item: GoodsListBean?) {
        if (item == null) {
            mTitle.text = ""
            return
        }

        // An empty title clears the text and also skips the text color update at the end.
        if (TextUtils.isEmpty(item.title)) {
            mTitle.text = ""
            return
        }

        mTitle.text = item.title

        item.tagMap?.let {

            val noPriceList = it["titleTag"]
            if (noPriceList != null) {
                if (noPriceList.isEmpty()) {
                    mTitle.text = item.title
                } else {
                    // 每个标题标签先占一个空格，图片加载后替换为图标
                    val emptyAppend = StringBuilder().apply {
                        for (i in 1..noPriceList.size) {
                            append(" ")
                        }
                    }

                    // With two tags and the title "Foo", the text becomes "  Foo", so tag index i
                    // owns the space at position i.
                    mTitle.text = emptyAppend.append(item.title).toString()
                }

                if (noPriceList.isEmpty()) {
                    // This return leaves only the let block, so the text color below is still
                    // applied on this path.
                    return@let
                }

                noPriceList.forEachIndexed { index, tag ->
                    ImageUtils.loadImage2(tag.tagImageUrl, object : LoadImageCallback.SimpleLoadImageCallback() {
                        override fun onLoadingComplete(imageUri: String, loadedImage: Bitmap) {
                            // Drops results that arrive after the holder has been rebound to
                            // another bean.
                            if (mGoodsListBean !== item) return
                            if (loadedImage.width > 0 && loadedImage.height > 0) {
                                // Width is measured at 14 after removing every space, including
                                // spaces that belong to the title itself.
                                val measureTextPx = DensityUtils.getTextWidth(getContext(), mTitle.text.toString().replace(Regex(" "), ""), 14f)
                                val drawable = BitmapDrawable(getContext().resources, loadedImage)
                                // Scales the icon to 16dp height and keeps its aspect ratio. For
                                // example, if 16dp is 48px, a bitmap 64 wide and 32 high gets
                                // width 48 / 32 * 64 = 96px.
                                val widthPx = (ViewUtils.dipToPx(16f) / (loadedImage.height) * (loadedImage.width)).toInt()
                                drawable.setBounds(0, 0, widthPx, ViewUtils.dipToPxInt(16f))

                                // The 2dp padding is added only when the icon plus the text would
                                // be wider than the real screen width.
                                val padding: Int = if (widthPx + measureTextPx > DeviceUtils.getCurrentRealScreenWidth()) ViewUtils.dipToPxInt(2f) else 0

                                val tagSpan = TagSpan(drawable, ViewUtils.dipToPx(8f), 0f, ViewUtils.dipToPx(2f), padding)
                                // The SpannableString is built from the current text, so icons set
                                // by earlier callbacks keep their spans while this one replaces
                                // the space at its own index.
                                val spannableString = SpannableString(mTitle.text)
                                spannableString.setSpan(tagSpan, index, index + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                                mTitle.text = spannableString
                            }
                        }
                    })
                }
            }
        }

        // Reached whenever the title is non-empty, including when tagMap is null; visited items
        // get the visited color.
        mTitle.setTextColor(getContext().resources.getColor(
                if (item.hasVisit) GoodsColorRes.titleVisited else GoodsColorRes.titleNormal))
    }
}
