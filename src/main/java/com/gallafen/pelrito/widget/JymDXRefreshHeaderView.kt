/*
 * Supplies a pull-to-refresh header by extending TBAbsRefreshHeader. The init block builds a
 * full-size first-floor container. It holds either the light or the white refresh layout, anchored
 * bottom-center, and keeps that layout's tip TextView and Lottie view. Callers drive
 * changeToState, which notifies the pull listener, stores the new state and updates the tip text
 * and animation. The tip strings come from setRefreshTips when it gets exactly four, and from the
 * defaults otherwise.
 */
package com.gallafen.pelrito.widget

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import com.gallafen.base.uikit.widget.AutoPlayLottieView
import com.gallafen.pelrito.LoadMoreIds
import com.taobao.android.dinamicx.widget.recycler.refresh.TBAbsRefreshHeader

/**
 * TBRefreshHeaderView custom header
 *
 */
class JymDXRefreshHeaderView(context: Context?, lightStatusBar: Boolean = true) :
    TBAbsRefreshHeader(context) {

    /**
     * Index order is pull, release, refreshing, done; changeToState reads entries 0 to 3 by this
     * order.
     */
    private val mDefaultRefreshTips = arrayOf("下拉刷新", "松开刷新", "刷新中", "刷新完成")
    private var mRefreshTips: Array<String?>? = arrayOf("下拉刷新", "松开刷新", "刷新中", "刷新完成")

    private var refreshTips: TextView? = null
    private var lottieView: AutoPlayLottieView? = null
    private var mSecondFloorView: FrameLayout? = null

    init {
        // 作为第一层容器
        val firstFloorContainer = FrameLayout(context!!)
        firstFloorContainer.id = LoadMoreIds.firstFloorContainer
        val firstFloorLp = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        addView(firstFloorContainer, firstFloorLp)

        mSecondFloorView = FrameLayout(context)
        // A true lightStatusBar picks the refresh-and-load layout; false picks the white layout
        // with recolored tips.
        val dxView = if (lightStatusBar) {
            DXRefreshLoadLayout(context)
        } else {
            DXWhiteRefreshLayout(context)
        }
        // Either lookup may return null, so every later use goes through a safe call.
        refreshTips = dxView.findViewById<TextView>(LoadMoreIds.refreshTips)
        lottieView = dxView.findViewById<AutoPlayLottieView>(LoadMoreIds.lottieView)

        val dxViewLP = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
        }

        //放在firstFloorContainer中。
        firstFloorContainer.addView(dxView, dxViewLP)
        // Sets the done tip (index 3) at start. The equality guard makes this a no-op if the base
        // state already equals NONE.
        changeToState(RefreshState.NONE)
    }


    override fun getRefreshView(): View? {
        return this
    }

    override fun getSecondFloorView(): View? {
        return mSecondFloorView
    }

    override fun setSecondFloorView(secondFloorView: View?) {

    }

    override fun setRefreshTips(tips: Array<String?>?) {
        // Any other size falls back to the defaults. For example, a three-element array becomes
        // null, so index 2 still reads the default text.
        mRefreshTips = if (tips?.size == 4) {
            tips
        } else {
            null
        }
    }

    override fun setRefreshTipColor(@ColorInt color: Int) {
        refreshTips?.setTextColor(color)
    }


    override fun setProgress(progress: Float) {

    }

    override fun setRefreshAnimation(
        jsonAnim: Array<String?>?,
        assetFolder: String?
    ) {
    }

    override fun changeToState(state: RefreshState?) {
        // Repeating the current state neither notifies the listener nor touches the views.
        if (mState == state) {
            return
        }
        // The listener gets the old state before mState is overwritten.
        mPullRefreshListener?.onRefreshStateChanged(mState, state)
        mState = state
        when (mState) {
            RefreshState.NONE -> {
                // Returning to NONE stops the animation started on pull and shows the done tip.
                if (lottieView?.isAnimating() == true) {
                    lottieView?.cancelAnimation()
                }
                refreshTips?.text = (mRefreshTips ?: mDefaultRefreshTips)?.get(3)
            }

            RefreshState.PULL_TO_REFRESH -> {
                lottieView?.playAnimation()
                refreshTips?.text = (mRefreshTips ?: mDefaultRefreshTips)?.get(0)
            }

            RefreshState.RELEASE_TO_REFRESH -> {
                refreshTips?.text = (mRefreshTips ?: mDefaultRefreshTips)?.get(1)
            }

            RefreshState.REFRESHING -> {
                refreshTips?.text = (mRefreshTips ?: mDefaultRefreshTips)?.get(2)
            }

            else -> {}
        }
    }
}
