package com.gallafen.mall.goodslist3.search

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import app.common.BundleBuilder2
import app.resources.ResourceIdsBlockOne
import app.resources.ResourceIdsBlockTwo
import com.evvovan.badge.count.BadgeCountManager
import com.evvovan.badge.count.BadgeCountObserver
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.gallafen.base.uikit.menu.JymPopupMenu
import com.gallafen.base.uikit.menu.MenuItem2
import com.gallafen.base.uikit.widget.RedNoticeTextView
import com.gallafen.mall.login.api.UserLoginHelper
import com.gallafen.mall.utils.UnreadCountCallback
import nav.PageRouter
import drawables.DrawableRes2

class MoreItemView : LinearLayout, BadgeCountObserver {
    private var statCallBack: MoreItemStatCallback? = null
    private var popupMenu: JymPopupMenu? = null

    constructor(context: Context?) : this(context, null) {}
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0) {}
    constructor(
        context: Context?,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(getContext()).inflate(ResourceIdsBlockTwo.view_more_item, this)
        popupMenu = JymPopupMenu(getContext())
        popupMenu?.setItems(
            listOf(
                MenuItem2("回到首页", DrawableRes2.ic_main, key = "main"),
                MenuItem2(
                    "消息",
                    DrawableRes2.ic_message,
                    key = "message",
                    count = if (UserLoginHelper.isLogin()) BadgeCountManager.instance
                        .getBadgeCount("msgTab", UnreadCountCallback()) else 0
                ),
                MenuItem2("我要卖", DrawableRes2.ic_seller, false, "seller")
            )
        )
        popupMenu?.setItemClickListener(JymPopupMenu.ItemClickListener { view, items, position, item ->
            if (InstrumentAPI.support(
                    surgeonFlag,
                    "-1046265538"
                )
            ) {
                surgeonFlag!!.`surgeon$dispatch`(
                    "-1046265538",
                    arrayOf<Any?>(this@MoreItemView, view, items, position, item)
                )
                return@ItemClickListener
            }
            val tab = item.key!!
            jumpToTab(tab)
            statCallBack?.onStatClick(item.title)
        })
        val mFindImage = findViewById<ImageView>(ResourceIdsBlockOne.more_button)
        mFindImage?.setOnClickListener { v ->
            if (InstrumentAPI.support(
                    surgeonFlag,
                    "895992144"
                )
            ) {
                surgeonFlag!!.`surgeon$dispatch`(
                    "895992144",
                    arrayOf<Any?>(this@MoreItemView, v)
                )
                return@setOnClickListener
            }
            popupMenu?.showAt(v, -15f)
            statCallBack?.onStatClick("更多入口")
        }
        if (UserLoginHelper.isLogin()) {
            val msgSum =
                findViewById<RedNoticeTextView>(ResourceIdsBlockOne.msg_count)
            msgSum?.setMsgCount(
                BadgeCountManager.instance
                    .getBadgeCount("msgTab", UnreadCountCallback())
            )
        }
    }

    override fun badgeChange(badgeId: String) {
        if (InstrumentAPI.support(surgeonFlag, "-123463266")) {
            surgeonFlag!!.`surgeon$dispatch`(
                "-123463266",
                arrayOf<Any?>(this, badgeId)
            )
            return
        }
        if (UserLoginHelper.isLogin()) {
            val msgSum =
                findViewById<RedNoticeTextView>(ResourceIdsBlockOne.msg_count)
            msgSum?.setMsgCount(
                BadgeCountManager.instance
                    .getBadgeCount("msgTab", UnreadCountCallback())
            )
        } else {
            val msgSum =
                findViewById<RedNoticeTextView>(ResourceIdsBlockOne.msg_count)
            msgSum?.visibility = View.GONE
        }
    }

    override fun onAttachedToWindow() {
        if (InstrumentAPI.support(surgeonFlag, "-1544868619")) {
            surgeonFlag!!.`surgeon$dispatch`(
                "-1544868619",
                arrayOf<Any?>(this)
            )
            return
        }
        super.onAttachedToWindow()
        BadgeCountManager.instance.addObserver("msgTab", this)
    }

    override fun onDetachedFromWindow() {
        if (InstrumentAPI.support(surgeonFlag, "530389720")) {
            surgeonFlag!!.`surgeon$dispatch`(
                "530389720",
                arrayOf<Any?>(this)
            )
            return
        }
        super.onDetachedFromWindow()
        BadgeCountManager.instance.removeObserver("msgTab", this)
    }

    private fun jumpToTab(position: String) {
        if (InstrumentAPI.support(
                surgeonFlag,
                "1054940552"
            )
        ) {
            surgeonFlag!!.`surgeon$dispatch`(
                "1054940552",
                arrayOf<Any?>(this, position)
            )
            return
        }
        PageRouter.getIndexPage().jumpTo(
            BundleBuilder2().putString("tab", position)
                .putString("spm", "gcmall.goods_list.0.0").bundle
        )
    }

    fun setIStatCallBack(iStatCallBack: MoreItemStatCallback) {
        if (InstrumentAPI.support(
                surgeonFlag,
                "645687875"
            )
        ) {
            surgeonFlag!!.`surgeon$dispatch`(
                "645687875",
                arrayOf<Any?>(this, iStatCallBack)
            )
            return
        }
        statCallBack = iStatCallBack
    }

    companion object {
        @Transient
        private var surgeonFlag: ISurgeon? = null
    }
}
