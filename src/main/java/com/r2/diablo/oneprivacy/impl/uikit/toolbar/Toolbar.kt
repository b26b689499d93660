/*
 * A horizontal bar that inflates a layout with a background, a bottom line and an item container.
 * It sizes the background to cover the status bar plus the bar. Every constructor runs init, which
 * finds these three views. The other methods use them through !!, so they expect the layout to
 * contain them. initView or addItem put items into the container and record each one in mItemList,
 * which lets setTransparent and setTitle reach them later. removeAllItem empties the container and
 * the list together.
 */
package com.r2.diablo.oneprivacy.impl.uikit.toolbar

import app.ui.BarView as ToolbarItem
import com.gallafen.base.uikit.toolbar.ItemSpace
import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.r2.diablo.arch.componnent.gundamx.core.GundamxFramework
import com.r2.diablo.arch.library.base.util.DeviceUtils

import res.ToolbarDimens
import res.ToolbarIcons
import res.ToolbarIds
import res.ToolbarLayouts
import res.ToolbarStyleable

/**
 * @Description 顶部导航栏
 */
class Toolbar : LinearLayout, IPrivacyToolbar {
    private var mViewBg: View? = null
    private var mViewBottomLine: View? = null
    private var mContainer: LinearLayout? = null
    /**
     * Items in the order they were added, each kept once. setTitle and setTransparent walk this
     * list.
     */
    private val mItemList: MutableList<ToolbarItem> = ArrayList()
    private var mAlpha = 1.0f

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs)
    }

    override fun init(context: Context, attrs: AttributeSet?) {
        LayoutInflater.from(context).inflate(ToolbarLayouts.toolbar, this, true)
        mViewBg = findViewById(ToolbarIds.background)
        mViewBottomLine = findViewById(ToolbarIds.bottomLine)
        mContainer = findViewById<LinearLayout>(ToolbarIds.container)
        if (mViewBg != null) {
            // Counts as full screen only when the context is an Activity whose decor view has the
            // layout-fullscreen flag set.
            val isFullScreen =
                context is Activity && context.window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN > 0
            // Also counts as hidden when the real screen height minus the usable height equals the
            // status bar height plus the navigation bar height.
            val isHide =
                isFullScreen || DeviceUtils.getCurrentRealScreenHeight() - DeviceUtils.getCurrentScreenHeight() == DeviceUtils.getStatusBarHeight() + DeviceUtils.getNavigationBarHeight()
            val isLandscape = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
            val layoutParams = mViewBg!!.layoutParams
            // For example, with a 24px status bar and a 48px bar, the height is 72px. In landscape
            // with the bars hidden it is only 48px.
            layoutParams.height = (if (isLandscape && isHide) 0 else DeviceUtils.getStatusBarHeight()) + resources.getDimensionPixelSize(
                ToolbarDimens.barHeight
            )
            mViewBg!!.layoutParams = layoutParams
        }
        // attrs is present only when the toolbar is inflated from XML. The bottom line then
        // defaults to GONE unless the attribute is true. When the toolbar is built in code, the
        // line keeps the visibility set in its layout.
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, ToolbarStyleable.privacyToolbar)
            setBottomLineVisible(typedArray.getBoolean(ToolbarStyleable.privacyToolbarBottomLineVisible, false))
            typedArray.recycle()
        }
    }

    fun setBottomLineVisible(visible: Boolean) {
        // Depends on init having found the bottom line view. It fails if the inflated layout has
        // no such view.
        mViewBottomLine!!.visibility = if (visible) VISIBLE else GONE
    }

    /**
     * 设置顶部导航是否为透明，如沉浸式，透明度设置0f时完全透明，设置1f时不透明
     */
    fun setTransparent(alpha: Float) {
        mAlpha = alpha
        if (mViewBg != null) {
            mViewBg!!.alpha = alpha
        }
        for (item in mItemList) {
            item.setTransparent(alpha)
        }
        // Acts on the framework's current activity, which may not be the activity that holds this
        // toolbar.
        val currentActivity = GundamxFramework.getInstance().environment.currentActivity
        if (currentActivity != null) {
            val window = currentActivity.window
            val systemUiVisibility = window.decorView.systemUiVisibility
            // Above 0.5 the flags are written back unchanged. At 0.5 or below the light-status-bar
            // flag is added, so the status bar icons turn dark over a see-through bar.
            if (alpha > .5) {
                window.decorView.systemUiVisibility = systemUiVisibility
            } else {
                window.decorView.systemUiVisibility = systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        }
    }

    /**
     * Sets only the first ItemText in the list. A null title, an empty list or a list without an
     * ItemText leaves the toolbar unchanged.
     */
    fun setTitle(title: String?) {
        if (title != null && !mItemList.isEmpty()) {
            for (item in mItemList) {
                if (item is ItemText) {
                    item.setText(title)
                    return
                }
            }
        }
    }

    /**
     * Adds items in this order: close icon, title, then a space. The toolbar is made visible only
     * when a title is given.
     */
    override fun initView(title: String?, closeListener: View.OnClickListener?) {
        if (closeListener != null) {
            addItem(ItemIcon(context, ToolbarIcons.close, closeListener))
        }
        if (title != null) {
            addItem(ItemText(context, title))
            visibility = VISIBLE
        }
        addItem(ItemSpace(context))
    }

    fun addItem(item: ToolbarItem?): Toolbar {
        // If an item gives no layout params, it gets wrap-content width and match-parent height in
        // the container.
        if (item != null && item.getView() != null) {
            mContainer!!.addView(item.getView(), if (item.getBarLayoutParam() == null) ViewGroup.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT
            ) else item.getBarLayoutParam())
            // The list keeps each item once, so setTitle and setTransparent reach an item only
            // once.
            if (!mItemList.contains(item)) {
                mItemList.add(item)
            }
        }
        return this
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    /**
     * Clears the container and the list together, so later setTitle and setTransparent calls do
     * not reach removed views.
     */
    fun removeAllItem() {
        if (mContainer != null) {
            mContainer!!.removeAllViews()
        }
        if (mItemList != null) {
            mItemList.clear()
        }
    }

    /**
     * Returns the background height that init computed, or 0 when the layout has no background
     * view.
     */
    val spaceHeight: Int
        get() {
            return if (mViewBg != null) mViewBg!!.layoutParams.height else 0
        }
}
