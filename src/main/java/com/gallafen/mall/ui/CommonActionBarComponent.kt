/*
 * Provides a reusable top action bar with back, close, share, title and a "more" button that opens
 * a navigation popup with a message badge. The init block inflates the layout and wires back to
 * popping the current fragment, and wires "more" to a three-item menu that logs show and click
 * events and jumps to a tab of the index page. The page SPM is captured once at construction and
 * reused by every log and jump. While attached, the view listens to BadgeCountManager for the
 * message tab, and badgeChange shows the unread count only when the user is logged in and "more"
 * is visible. Title and share setters post their work to the UI thread, so callers need not be on
 * it.
 */
package com.gallafen.mall.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import com.evvovan.badge.count.BadgeChangeListener
import com.evvovan.badge.count.BadgeCountManager
import com.gallafen.base.uikit.menu.JymPopupMenu
import com.gallafen.base.uikit.menu.MenuItem
import com.gallafen.base.uikit.menu.PopupMenuItem
import com.gallafen.base.uikit.widget.RedNoticeTextView
import com.gallafen.common.ext.getPageSpm
import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.common.stat.BizLogPage
import com.gallafen.container.ICommonActionBar
import com.gallafen.mall.login.api.UserLoginHelper
import com.gallafen.mall.utils.UnreadCountCallback
import com.r2.diablo.arch.componnent.gundamx.core.BaseActivity
import app.common.BundleBuilder2 as BundleBuilder
import executor.ThreadUtils
import nav.PageRouter
import nav.ThrottledClickListener
import res.DrawableIds
import res.LayoutIds
import res.ViewIds

/**
 * 公用视图控件，封装基础顶部操作区域
 */
class CommonActionBarComponent @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    FrameLayout(context!!, attrs, defStyleAttr), BadgeChangeListener, ICommonActionBar {

    //页面SPM
    private var pageSpm: String? = null

    //更多按钮展示
    private var isMoreShown = false

    /**
     * The default back action does nothing when the context is not a BaseActivity or is already
     * finishing.
     */
    init {
        LayoutInflater.from(this.context).inflate(LayoutIds.actionBar, this)
        findViewById<AppCompatImageView?>(ViewIds.back)?.setOnClickListener { view ->
            val activity = this.context as? BaseActivity?
            if (activity != null && !activity.isFinishing) {
                activity.popCurrentFragment()
            }
        }
        // Read once here; if the fragment is not a BizLogPage it stays null, and later fragment
        // changes do not update it.
        pageSpm = ((this.context as? BaseActivity?)?.currentFragment as? BizLogPage)?.getPageSpm()
        findViewById<AppCompatImageView?>(ViewIds.more)
            ?.setOnClickListener(
                ThrottledClickListener(
                    { view ->
                        val pop = JymPopupMenu(this.context)
                        // Logged-out users get 0 without querying the badge manager.
                        val unenableCount = if (UserLoginHelper.isLogin()) BadgeCountManager
                            .getBadgeCount("msgTab", UnreadCountCallback()) else 0
                        pop.setItems(
                            listOf(
                                PopupMenuItem(
                                    "回到首页",
                                    res = DrawableIds.home,
                                    tab = "main"
                                ),
                                PopupMenuItem(
                                    "消息",
                                    res = DrawableIds.message,
                                    tab = "message",
                                    unenabledCount = unenableCount
                                ),
                                PopupMenuItem(
                                    "我要卖",
                                    DrawableIds.sell,
                                    false,
                                    tab = "seller",
                                )
                            )
                        )
                        pop.showAt(view, xOffset = -15f)
                        // A show event is logged on every open, with a null item name.
                        reportMenuStat(true, null)
                        // Each of the three items sets a tab, so the non-null assertion holds for
                        // them.
                        pop.setItemClickListener { v, row, index, menu ->
                            reportMenuStat(false, menu)
                            jumpToTab(menu.tab!!)
                        }
                    },
                    200
                )
            )
    }


    /**
     * 菜单点击埋点
     */
    private fun reportMenuStat(isStat: Boolean, popupBean: MenuItem?) {
        // Unlike the SPM, the page name is looked up at report time from the current fragment.
        val pageName =
            ((context as? BaseActivity?)?.currentFragment as? BizLogPage?)?.bizLogPageName
        (if (isStat) BizLogBuilder.createShowEvent("show") else BizLogBuilder.createClickWithName(
            "click"
        ))
            .setPageDetails(pageName, pageSpm, "", "")
            .addArg("card_name", "flow_menu")
            .addArg("btn_name", "more")
            .addArg("item_name", popupBean?.title)
            .commit()
    }

    /**
     * 菜单点击跳转统一逻辑
     */
    private fun jumpToTab(tab: String) {
        // The chosen tab and the SPM captured at construction are passed to the index page.
        PageRouter.getIndexPage().jumpTo(
            BundleBuilder()
                .putString("tab", tab)
                .putString("spm", pageSpm)
                .bundle
        )
    }

    /**
     * 消息 Badge
     */
    override fun badgeChange(badgeId: String) {
        //支持小红点数总个数
        if (!UserLoginHelper.isLogin() || !isMoreShown) {
            findViewById<RedNoticeTextView>(ViewIds.msgBadge)
                ?.apply {
                    visibility = View.GONE
                }
        } else {
            findViewById<RedNoticeTextView>(ViewIds.msgBadge)
                ?.apply {
                    setMsgCount(BadgeCountManager.getBadgeCount("msgTab", UnreadCountCallback()))
                }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registered only while attached, and the listener is removed on detach, so badge updates
        // stop reaching a detached view.
        BadgeCountManager.registerListener("msgTab", this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        BadgeCountManager.unregisterListener("msgTab", this)
    }

    override fun setBackPressed(shareOnClickCallback: (() -> Unit)?) {
        // A null callback keeps whatever back listener is already set.
        if (shareOnClickCallback != null) {
            findViewById<AppCompatImageView?>(ViewIds.back)?.setOnClickListener(null)
            findViewById<AppCompatImageView?>(ViewIds.back)?.setOnClickListener {
                shareOnClickCallback.invoke()
            }
        }
    }

    override fun setMoreButton(isShow: Boolean) {
        isMoreShown = isShow
        // INVISIBLE keeps the button's layout space, so the title does not shift.
        findViewById<AppCompatImageView>(ViewIds.more).visibility =
            if (isShow) View.VISIBLE else View.INVISIBLE
        // Refreshes the badge at once, since its visibility depends on isMoreShown.
        badgeChange("")
    }

    override fun showClose(isShow: Boolean, closeAction: (() -> Unit)?) {
        if (isShow) {
            findViewById<AppCompatImageView?>(ViewIds.close)?.apply {
                visibility = View.VISIBLE
            }
            findViewById<AppCompatImageView?>(ViewIds.close)?.setOnClickListener { view ->
                closeAction?.invoke()
            }
        } else {
            findViewById<AppCompatImageView?>(ViewIds.close)?.apply {
                visibility = View.INVISIBLE
            }
        }
    }

    override fun setTitle(text: String?) {
        // Posted to the UI thread so background callers can set the title.
        ThreadUtils.runOnUiThread {
            findViewById<TextView>(ViewIds.title).text = text
        }
    }

    override fun showShare(@DrawableRes res: Int?, callback: (() -> Unit)?) {
        ThreadUtils.runOnUiThread {
            // A null or 0 resource keeps the current icon and only shows the button.
            if (res != null && res != 0) {
                findViewById<ImageView>(ViewIds.share).setImageResource(res)
            }
            findViewById<ImageView?>(ViewIds.share)?.apply {
                visibility = View.VISIBLE
            }
            findViewById<ImageView?>(ViewIds.share)
                ?.setOnClickListener(
                    ThrottledClickListener(
                        { _ ->
                            callback?.invoke()
                        },
                        200L
                    )
                )
        }
    }
}
