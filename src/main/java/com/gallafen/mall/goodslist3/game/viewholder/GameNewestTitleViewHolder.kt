/*
 * Binds a section header that shows either a title or an icon, plus a subtitle and a change
 * button. A tap on the change button spins a loading icon, asks the listener for a partial refresh
 * and reports a refresh-button click. When the header becomes visible it reports two show events:
 * one for the tab and one for the refresh button. The spinning animator is shared and is cancelled
 * on rebind, on detach and half a second after each tap.
 */
package com.gallafen.mall.goodslist3.game.viewholder

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.text.TextUtils
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import app.resources.ResourceIdsBlockOne
import app.resources.ResourceIdsBlockTwo
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.mall.goodslist3.game.bean.GameRecStatClient
import com.gallafen.mall.goodslist3.game.bean.GoodsSectionDTO
import com.gallafen.mall.stat.LogViewHolder

/**
 * 游戏游戏页面通用标题
 */
class GameNewestTitleViewHolder(itemView: View) : LogViewHolder<GoodsSectionDTO>(itemView) {
    /**
     * Holds the bound section for the rebind check and for the stat fields.
     */
    private var mItemBean: GoodsSectionDTO? = null
    /**
     * One animator at a time; each tap cancels the old one before starting a new one.
     */
    private var mLoadingAnim: ValueAnimator? = null
    private val mChangeView: View = itemView.findViewById(ResourceIdsBlockOne.game_card_change)
    private val mIconLoading: View = itemView.findViewById(ResourceIdsBlockOne.icon_loading)

    companion object {
        val LAYOUT = ResourceIdsBlockTwo.newest_title_view
    }

    /**
     * Reports the refresh button with the section's title, subtitle, selection id and crowd label
     * id.
     */
    private fun statRefreshBtn(isShow: Boolean) {
        val spm = GameRecStatClient.getGoodListRefreshBtnSpm()
        val bean = GameRecStatClient.GameRecStatBean().apply {
            this.spm = spm
            title = mItemBean?.title
            text = mItemBean?.subTitle
            selectId = mItemBean?.selectionId
            crowdLabelId = mItemBean?.davinciId
        }
        if (isShow) {
            GameRecStatClient.statShow(bean)
        } else {
            GameRecStatClient.statClick(bean)
        }
    }

    /**
     * The animation repeats forever, so it is stopped here to keep it from running after the view
     * leaves the window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mLoadingAnim?.cancel()
    }

    override fun onVisibleToUserDelay() {
        super.onVisibleToUserDelay()

        val spm = GameRecStatClient.getGoodListTabSpm()
        val bean = GameRecStatClient.GameRecStatBean().apply {
            this.spm = spm
            title = mItemBean?.title
            text = mItemBean?.subTitle
            selectId = mItemBean?.selectionId
            crowdLabelId = mItemBean?.davinciId
        }
        GameRecStatClient.statShow(bean)
        statRefreshBtn(true)
    }

    override fun onBindData(data: GoodsSectionDTO?) {
        super.onBindData(data)
        // Rebinding a section equal to the current one (by equals) is skipped; null data always
        // goes through.
        if (mItemBean == data && mItemBean != null) {
            return
        }
        mItemBean = data
        mLoadingAnim?.cancel()

        helper.setText(ResourceIdsBlockOne.section_title, data?.title)
        // A non-null icon URL replaces the title text with the icon.
        helper.setVisible(ResourceIdsBlockOne.section_title, data?.iconUrl == null)
        helper.setVisible(ResourceIdsBlockOne.section_icon, data?.iconUrl != null)
        // The change button shows only when selectionId is null or empty.
        helper.setVisible(ResourceIdsBlockOne.game_card_change, TextUtils.isEmpty(data?.selectionId))

        helper.setText(ResourceIdsBlockOne.section_sub_title, data?.subTitle)

        if (data?.iconUrl != null) {
            ImageUtils.displayImageWithOptions(
                helper.getView<View>(ResourceIdsBlockOne.section_icon) as ImageView,
                data?.iconUrl,
                ImageUtils.getDefaultOptions()
            )
        }
        mChangeView.setOnClickListener {
            mLoadingAnim?.cancel()
            // Turns one full circle backwards from the current angle; for example, 90 goes to -270
            // every 600 ms.
            mLoadingAnim = ObjectAnimator.ofFloat(
                mIconLoading,
                "rotation",
                mIconLoading.rotation,
                mIconLoading.rotation - 360f
            )
                ?.setDuration(600)
            mLoadingAnim?.repeatCount = ValueAnimator.INFINITE
            mLoadingAnim?.interpolator = AccelerateDecelerateInterpolator()
            mLoadingAnim?.start()

            (listener as GameNewestTitleListener?)?.partialRefresh()
            statRefreshBtn(false)
            // The spin is cancelled after 500 ms, before a full turn ends, so the next tap starts
            // from wherever the icon stopped.
            mChangeView.postDelayed({
                mLoadingAnim?.cancel()
            }, 500)

        }
    }
}
