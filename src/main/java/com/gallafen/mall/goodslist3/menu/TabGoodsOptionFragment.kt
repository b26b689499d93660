/*
 * Hosts a two-page sheet, filter and subscribe, in a ViewPager2 with swiping turned off. A
 * MotionLayout header is kept in step with the current page. Header taps move both the transition
 * and the page, and the page callback repeats the transition, so both paths end in the same state.
 * Back, a tap on the backdrop and the close button are all blocked while the child
 * GoodsOptionFragment refuses to close. When there is no child yet, they are blocked while
 * forceSelection is set.
 */
package com.gallafen.mall.goodslist3.menu

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.viewpager2.widget.ViewPager2
import com.gallafen.base.uikit.fragment.BaseBizRootViewFragment
import com.gallafen.mall.goodslist3.R
import com.gallafen.mall.onboard.api.IOnBoardService
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.library.base.util.DeviceUtils
import com.r2.diablo.arch.library.base.util.JsonUtils
import com.r2.diablo.sdk.passport.account.core.util.setGone
import logging.Logger3

class TabGoodsOptionFragment : BaseBizRootViewFragment() {
    private var viewPager: ViewPager2? = null
    /**
     * The default object lets the close checks run before onInitView parses the bundle. It also
     * stands in when parsing returns null.
     */
    private var guideArgs: GoodsOptionGuideArgs = GoodsOptionGuideArgs()


    /**
     * Sets the same animations whatever value enable has. Pop animations reuse the enter and exit
     * ones.
     */
    override fun enableAnim(enable: Boolean) {
        mEnterAnimRes = R.anim.tra_push_enter_up_to_down_anim
        mExitAnimRes = R.anim.hold
        mPopEnterAnimRes = mEnterAnimRes
        mPopExitAnimRes = mExitAnimRes
    }

    override fun onBackPressed(): Boolean {
        val selectionFragment = childFragmentManager.fragments
            .filterIsInstance<GoodsOptionFragment>()
            .firstOrNull()
        // Returning true consumes the back press. While a child exists, only its
        // canCloseFromParent decides. forceSelection matters only when no child is found.
        return if (selectionFragment?.canCloseFromParent() == false || (selectionFragment == null && guideArgs.forceSelection)) {
            true
        } else {
            super.onBackPressed()
        }
    }

    override fun isParent(): Boolean {
        return true
    }

    override fun onDestroyView() {
        // The guide window session is released only for the new-user guide source. It is also
        // skipped during a configuration change, so recreating the activity does not end the
        // session.
        if (guideArgs.source == "new_user_guide") {
            val isChangingConfigurations = activity?.isChangingConfigurations == true
            if (!isChangingConfigurations) {
                ServiceLocator.get(IOnBoardService::class.java)?.releaseNewUserGuideWindowSession()
            }
        }
        super.onDestroyView()
        DeviceUtils.hideKeyboardForActivity(activity)
    }

    override fun onInitView(view: View) {
        guideArgs = JsonUtils.parseBean(
            getBundleWrapper().getString("data"),
            GoodsOptionGuideArgs::class.java
        ) ?: GoodsOptionGuideArgs()
        // Consume clicks on the content so they don't reach the root view's close handler
        view.findViewById<View>(R.id.content_layout)?.setOnClickListener { }

        view.setOnClickListener {
            val selectionFragment = childFragmentManager.fragments
                .filterIsInstance<GoodsOptionFragment>()
                .firstOrNull()
            if (selectionFragment?.canCloseFromParent() == false || (selectionFragment == null && guideArgs.forceSelection)) {
                return@setOnClickListener
            }
            popFragment()
        }
        view.findViewById<ImageView>(R.id.iv_close)?.let { closeButton ->
            if (guideArgs.forceSelection) {
                // With forced selection, the close button is hidden rather than disabled.
                closeButton.setGone()
            } else {
                closeButton.setOnClickListener {
                    val selectionFragment = childFragmentManager.fragments
                        .filterIsInstance<GoodsOptionFragment>()
                        .firstOrNull()
                    // Only the child is asked here, because forceSelection already hid this
                    // button.
                    if (selectionFragment?.canCloseFromParent() == false) {
                        return@setOnClickListener
                    }
                    popFragment()
                }
            }
        }

        viewPager = view.findViewById(R.id.view_pager)
        val motionLayout = view.findViewById<MotionLayout>(R.id.motionLayout)
        // tv_report and tv_seller act as the recommend and search tabs. They are looked up without
        // null checks, so the layout must contain both.
        val tvRecommend = motionLayout.findViewById<TextView>(R.id.tv_report)
        val tvSearch = motionLayout.findViewById<TextView>(R.id.tv_seller)
        tvRecommend.setOnClickListener {
            motionLayout.transitionToStart()
            viewPager?.setCurrentItem(FILTER)
        }
        tvSearch.setOnClickListener {
            motionLayout.transitionToEnd()
            viewPager?.setCurrentItem(SUBSCRIBE)

        }

        val adapter = TabGoodsOptionAdapter(this)
        viewPager?.adapter = adapter
        // With swiping off, pages change only through the header taps or setCurrentItem.
        viewPager?.isUserInputEnabled = false
        viewPager?.registerOnPageChangeCallback(pageChangeCallback)
        Logger3.log("TabGoodsOptionFragment init View")
        // Opening on SUBSCRIBE goes through the tab's click handler, so the header and the page
        // both move. Any other value stays on the filter page.
        if (getBundleWrapper().getInt(POSITION) == SUBSCRIBE) {
            tvSearch.performClick()
        }

    }

    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            val motionLayout = view?.findViewById<View>(R.id.motionLayout)
            if (motionLayout is MotionLayout) {
                // Any position other than FILTER moves the header to its end state.
                if (position == FILTER) {
                    motionLayout.transitionToStart()
                } else {
                    motionLayout.transitionToEnd()
                }
            }
        }
    }

    override fun getPageBgColor(): Int {
        // A translucent black backdrop at roughly half opacity.
        return Color.parseColor("#80000000")
    }

    override fun getContentLayout(): Int {
        return R.layout.fragment_tab_goods_option
    }

    companion object {
        /**
         * Page indices for the adapter. SUBSCRIBE is also the value compared against the POSITION
         * bundle key.
         */
        const val FILTER = 0
        const val SUBSCRIBE = 1
        const val POSITION = "position"
        const val isSubscribe = "isSubscribe"
        const val SUBSCRIPTION = "subscription"
        const val conditionId = "conditionId"
    }
}
