/*
 * Renders one hero card from the list of tags describing that hero, dispatching on each tag's code
 * to fill name, icon, frame, star stage, camp and badge images. Each bind first hides the awake,
 * talent, collection, dynamic and season views, then reveals only those whose tags are present.
 * Tags are applied in list order, so a later tag with the same code overrides an earlier one.
 * Codes not matched in the when block are ignored.
 */
package com.gallafen.mall.goods.ui.s3

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.gallafen.base.common.parseIntOrZero
import com.gallafen.common.imageloader.ImageLoadView
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.mall.goods.GoodsDrawables
import com.gallafen.mall.goods.GoodsLayouts
import com.gallafen.mall.goods.GoodsViewIds
import com.gallafen.mall.goods.api.bean.GoodsListBean
import com.gallafen.mall.goods.view.LXFiveStartView
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder

class LXS3HeroCardCViewHolder(view: View) : ItemViewHolder<List<GoodsListBean.GoodsTag>>(view) {

    companion object {
        private val LAYOUT_ID: Int = GoodsLayouts.item_lx_s3_hero_card
        fun getLayoutId(): Int {
            return LAYOUT_ID
        }
    }

    private val heroName : TextView = (helper.getView(GoodsViewIds.hero_name) as TextView)
    private val heroIcon : ImageLoadView = (helper.getView(GoodsViewIds.hero_icon) as ImageLoadView)
    private val heroFrame : ImageLoadView = (helper.getView(GoodsViewIds.hero_frame) as ImageLoadView)
    private val heroCollection : ImageLoadView = (helper.getView(GoodsViewIds.hero_collection) as ImageLoadView)
    private val heroDynamic : ImageLoadView = (helper.getView(GoodsViewIds.hero_dynamic) as ImageLoadView)
    private val heroSeason : ImageLoadView = (helper.getView(GoodsViewIds.hero_season) as ImageLoadView)
    private val stateView : LXFiveStartView = (helper.getView(GoodsViewIds.state_view) as LXFiveStartView)

    /**
     * Stays true in all the code shown, so the frame, collection and dynamic branches skip their
     * image loads.
     */
    private var local: Boolean = true

    override fun setData(data: List<GoodsListBean.GoodsTag>?) {
        super.setData(data)
        // These resets come before the loop so a recycled card does not keep badges from the hero
        // it showed before.
        helper.setVisible(GoodsViewIds.hero_awake, false)
        helper.setVisible(GoodsViewIds.hero_talent, false)
        heroCollection.setVisibility(View.GONE)
        heroDynamic.setVisibility(View.GONE)
        heroSeason.setVisibility(View.GONE)
        data?.forEach { tag ->
            when (tag.code) {
                "S3_HERO" -> {
                    heroName.text = tag.tagName
                    ImageUtils.displayImageWithOptions(heroIcon, tag.tagImageUrl , ImageUtils.getDefaultOptions())
                }
                "S3_HERO_BACKGROUND" -> {
                    if (!local) {
                        ImageUtils.displayImageWithOptions(heroFrame, tag.tagImageUrl)
                    }
                }
                "S3_HERO_STAGE" -> {
                    // valueInfo is read through parseIntOrZero and passed as the count with the
                    // filled and empty star drawables.
                    stateView.initRed(tag.valueInfo.parseIntOrZero(), GoodsDrawables.stage_star_filled, GoodsDrawables.stage_star_empty)
                }
                "S3_HERO_COLLECTION" -> {
                    // The collection view is made visible even while local skips loading its
                    // image.
                    heroCollection.setVisibility(View.VISIBLE)
                    if (!local) {
                        ImageUtils.displayImageWithOptions(heroCollection, tag.tagImageUrl)
                    }
                }
                "S3_HERO_CAMP" -> {
                    val heroCamp: ImageLoadView = (helper.getView(GoodsViewIds.hero_camp) as ImageLoadView)
                    ImageUtils.displayImageWithOptions(heroCamp, tag.tagImageUrl)
                }
                "S3_HERO_UNLOCK_SPINE" -> {
                    heroDynamic.setVisibility(View.VISIBLE)
                    if (!local) {
                        ImageUtils.displayImageWithOptions(heroDynamic, tag.tagImageUrl)
                    }
                }
                "S3_HERO_AWAKE" -> {
                    // TextUtils.isEmpty is true for both null and "", so the awake view stays
                    // hidden when the tag has no image URL.
                    helper.setVisible(GoodsViewIds.hero_awake, !TextUtils.isEmpty(tag.tagImageUrl))
                    var heroAwake: ImageLoadView = (helper.getView(GoodsViewIds.hero_awake) as ImageLoadView)
                    ImageUtils.displayImageWithOptions(heroAwake, tag.tagImageUrl)
                }
                "S3_HERO_UNLOCK_TALENT" -> {
                    // Unlike awake, the talent view is shown whenever the tag is present, whatever
                    // its URL.
                    helper.setVisible(GoodsViewIds.hero_talent, true)
                    var heroTeriaTalent: ImageLoadView = (helper.getView(GoodsViewIds.hero_talent) as ImageLoadView)
                    ImageUtils.displayImageWithOptions(heroTeriaTalent, tag.tagImageUrl)
                }
                "S3_HERO_SEASON" -> {
                    heroSeason.setVisibility(View.VISIBLE)
                    ImageUtils.displayImageWithOptions(heroSeason, tag.tagImageUrl)
                }
            }
        }
    }
}
