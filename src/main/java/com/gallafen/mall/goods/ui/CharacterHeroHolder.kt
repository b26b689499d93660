/*
 * Fills a hero card from a list of goods tags, where each tag's code decides which view it
 * updates. The init block sets up a horizontal nested list whose factory maps every item to view
 * type 0, shown by CharacterHeroStarHolder. On each bind, setData first hides the study, classic
 * and warbook views, so a reused holder shows them only when this data has the matching tag. Star
 * and stage tags are collected during the loop and then turned into a list of image URLs that
 * replaces the nested list's contents.
 */
package com.gallafen.mall.goods.ui

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gallafen.base.common.parseIntOrZero
import com.gallafen.common.imageloader.ImageLoadView
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.mall.goods.GoodsLayouts
import com.gallafen.mall.goods.GoodsViewIds
import com.gallafen.mall.goods.api.bean.GoodsListBean
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory

class CharacterHeroHolder(view: View) : ItemViewHolder<List<GoodsListBean.GoodsTag>>(view) {

    companion object {
        private val LAYOUT_ID = GoodsLayouts.characterHeroItem

        val layoutId: Int get() = LAYOUT_ID
    }

    private val mHeroStarListLayout: RecyclerView
    private val mHeroStarAdapter: RecyclerViewAdapter<String>

    init {
        mHeroStarListLayout = view.findViewById(GoodsViewIds.heroStarListLayout) as RecyclerView
        mHeroStarListLayout.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // The type lambda returns 0 for every position, matching the single type registered below.
        mHeroStarAdapter = RecyclerViewAdapter(context, ItemViewHolderFactory<String> { _, _ -> 0 }.apply {
            add(0, CharacterHeroStarHolder.layoutId, CharacterHeroStarHolder::class.java)
        })
        mHeroStarListLayout.adapter = mHeroStarAdapter
    }

    override fun setData(data: List<GoodsListBean.GoodsTag>?) {
        super.setData(data)
        (helper.getView(GoodsViewIds.heroStudyView) as TextView).visibility = View.GONE
        (helper.getView(GoodsViewIds.classicHeroView) as ImageView).visibility = View.GONE
        (helper.getView(GoodsViewIds.heroWarbookView) as ImageLoadView?)?.visibility = View.GONE
        // starTag holds the S6_HERO_STAGE tag and starsTag the S6_HERO_STAR tag; if a code
        // repeats, the later tag overwrites the earlier one.
        var starTag: GoodsListBean.GoodsTag? = null
        var starsTag: GoodsListBean.GoodsTag? = null
        data?.forEach {
            when (it.code) {
                "S6_HERO" -> {
                    (helper.getView(GoodsViewIds.heroNameView) as TextView).text = it.tagName
                    ImageUtils.displayImageWithOptions(helper.getView(GoodsViewIds.heroImageView) as ImageView, it.tagImageUrl, ImageUtils.getDefaultOptions())
                }
                "S6_HERO_STAR" -> {
                    starsTag = it
                }
                "S6_HERO_STAGE" -> {
                    starTag = it
                }
                "S6_HERO_WARBOOK" -> {
                    (helper.getView(GoodsViewIds.heroWarbookView) as ImageLoadView).visibility = View.VISIBLE
                    ImageUtils.displayImage(helper.getView(GoodsViewIds.heroWarbookView) as ImageLoadView, it.tagImageUrl)
                }
                "S6_HERO_CAMP" -> {
                    ImageUtils.displayImageWithOptions(helper.getView(GoodsViewIds.heroCampView) as ImageView, it.tagImageUrl, ImageUtils.getDefaultOptions())
                }

                "S6_HERO_STUDY" -> {
                    (helper.getView(GoodsViewIds.heroStudyView) as TextView).visibility = View.VISIBLE
                    (helper.getView(GoodsViewIds.heroStudyView) as TextView).text = it.tagName

                }
                "S6_HERO_ARMS" -> {
                    ImageUtils.displayImageWithOptions(helper.getView(GoodsViewIds.heroArmsView) as ImageView, it.tagImageUrl, ImageUtils.getDefaultOptions())
                }
                "S6_CLASSIC_HERO" -> {
                    // The classic badge is shown only for the exact string "true"; any other value
                    // leaves it hidden by the reset above.
                    if ("true" == it.valueInfo) {
                        (helper.getView(GoodsViewIds.classicHeroView) as ImageView).visibility = View.VISIBLE
                    }
                }
                "S6_HERO_SEASON" -> {
                    // The season icon is hidden when its URL is empty, though the image load is
                    // still requested.
                    helper.setVisible(GoodsViewIds.heroSeasonView, !TextUtils.isEmpty(it.tagImageUrl))
                    ImageUtils.displayImageWithOptions(helper.getView(GoodsViewIds.heroSeasonView) as ImageView, it.tagImageUrl, ImageUtils.getDefaultOptions())
                }
                "S6_HERO_AWAKE" -> {
                    helper.setVisible(GoodsViewIds.heroAwakeView, !TextUtils.isEmpty(it.tagImageUrl))
                    ImageUtils.displayImageWithOptions(helper.getView(GoodsViewIds.heroAwakeView) as ImageView, it.tagImageUrl, ImageUtils.getDefaultOptions())
                }
            }
        }

        // Stage stars come first, then the regular star image fills up to its total count
        val heroStars = arrayListOf<String>()
        if (starTag != null) {
            (0 until starTag!!.valueInfo.parseIntOrZero()).forEach { _ ->
                heroStars.add(starTag!!.tagImageUrl)
            }
        }
        // The range starts at the stage count, so the star value is a total: stage "2" and star
        // "5" give 2 stage images plus 3 star images, and a star total at or below the stage count
        // adds none.
        if (starsTag != null) {
            (heroStars.size until starsTag!!.valueInfo.parseIntOrZero()).forEach { _ ->
                heroStars.add(starsTag!!.tagImageUrl)
            }
        }

        // If neither tag is present the nested list is set to empty, clearing stars left from an
        // earlier bind.
        mHeroStarAdapter.setAll(heroStars)
    }
}
