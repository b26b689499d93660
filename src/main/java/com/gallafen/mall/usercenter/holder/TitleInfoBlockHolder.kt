/*
 * Binds one user-center section: its title, an optional top-right image and text module, a grid of
 * child blocks, and a header banner that only one exact title gets. The banner is chosen from the
 * user's cert and guide flags. The chosen alias is reported to the listener as shown during bind,
 * and reported again with isShow false when the banner is clicked. The grid's RecyclerView,
 * adapter and GridLayoutManager are built on the first bind and reused afterwards, with only the
 * span count updated from the block count. Child block holders are registered with this holder's
 * own listener.
 */
package com.gallafen.mall.usercenter.holder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gallafen.common.imageloader.ImageLoadView
import com.gallafen.mall.stat.LogViewHolder
import com.gallafen.mall.usercenter.UserCenterDrawables
import com.gallafen.mall.usercenter.UserCenterIds
import com.gallafen.mall.usercenter.UserCenterLayouts
import com.gallafen.mall.usercenter.model.UserCenterBlockInfo
import com.gallafen.mall.usercenter.model.UserCenterData
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.sdk.passport.account.core.util.setGone
import com.r2.diablo.sdk.passport.account.core.util.setVisible

class TitleInfoBlockHolder(itemView: View) : LogViewHolder<UserCenterData>(itemView) {
    companion object {
        val LAYOUT = UserCenterLayouts.n
    }
    /**
     * Non-null once the first initAdapter call has built the grid; from then on, initAdapter only
     * adjusts the span count.
     */
    private var gridLayoutManager: GridLayoutManager? = null
    private val rightTopImageView by lazy { itemView.findViewById<ImageLoadView>(UserCenterIds.Q) }
    private val rightTopTextView by lazy { itemView.findViewById<TextView>(UserCenterIds.R) }
    /**
     * Null until the first bind creates it; the same instance then receives every later block
     * list.
     */
    var adapter: RecyclerViewAdapter<UserCenterBlockInfo>? = null
    private var iconList: RecyclerView? = null

    private fun initAdapter(itemCount: Int) {
        // With 7 blocks and then 3, the first call creates a 5-span manager and the second changes
        // it to 3 without rebuilding anything.
        val spanCount = coerceSpanCount(itemCount)
        gridLayoutManager?.let {
            if (it.spanCount != spanCount) {
                it.spanCount = spanCount
            }
            // Returns from initAdapter itself, not only from the lambda, so the list, adapter and
            // factory are never created twice.
            return
        }
        iconList = helper.b(UserCenterIds.t) as RecyclerView
        // Every position maps to view type 1, the only type registered below.
        val viewHolderFactory = ItemViewHolderFactory<UserCenterBlockInfo> { list, pos ->
            1
        }
        viewHolderFactory.add(1, UserCenterLayouts.s, ChildBlockItemHolder::class.java, listener)
        adapter = RecyclerViewAdapter(context, viewHolderFactory)
        val layoutManager = GridLayoutManager(context, spanCount)
        // Every item takes one span, so rows hold spanCount cells each.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int = 1
        }
        gridLayoutManager = layoutManager
        iconList?.layoutManager = layoutManager
        iconList?.adapter = adapter
    }

    override fun onBindData(data: UserCenterData?) {
        super.onBindData(data)
        // Null data or a null myInfo leaves every flag false; for the matching title, that selects
        // the real-person certification banner.
        val cert = data?.myInfo?.cert ?: false
        val showWechat = data?.myInfo?.displayWeChatSubscribeGuide ?: false
        val showBindAccount = data?.myInfo?.displayBindPaymentAmountGuide ?: false
        // Only this exact title gets a banner; every other title makes the same call as the
        // certified no-guide branch.
        if (data?.title == "我卖的") {
            if (cert) {
                // The bind-account guide wins over the WeChat one: with both flags true, the
                // bind_account branch runs.
                if (showWechat && !showBindAccount) {
                    (listener as HeaderActionListener?)?.onHeaderAction("wechatbanner", true)
                    helper.g(UserCenterIds.F, true)
                    helper.d(UserCenterIds.a0, UserCenterDrawables.o)
                    helper.f(UserCenterIds.c0, "开启微信提醒")
                    helper.f(UserCenterIds.b0, "商品动态及时知，重要消息不错过")
                    helper.f(UserCenterIds.q, "去开启")
                } else if (showBindAccount) {
                    (listener as HeaderActionListener?)?.onHeaderAction("bind_account", true)
                    helper.g(UserCenterIds.F, true)
                    helper.d(UserCenterIds.a0, UserCenterDrawables.j)
                    helper.f(UserCenterIds.c0, "请绑定收款方式")
                    helper.f(UserCenterIds.b0, "避免交易完成后货款不能到账")
                    helper.f(UserCenterIds.q, "去绑定")
                } else {
                    // Certified with neither guide flag set: no exposure is reported.
                    helper.g(UserCenterIds.F, false)
                }
            } else {
                (listener as HeaderActionListener?)?.onHeaderAction("realpersoncertification", true)
                helper.g(UserCenterIds.F, true)
                helper.d(UserCenterIds.a0, UserCenterDrawables.k)
                helper.f(UserCenterIds.c0, "开通实人认证")
                helper.f(UserCenterIds.b0, "提高曝光度，商品更快售出")
                helper.f(UserCenterIds.q, "去开通")
            }
            // The alias is derived with the same priority as the branches above, using the flags
            // captured at this bind.
            helper.e(UserCenterIds.F) {
                (listener as HeaderActionListener?)?.let {
                    val alias = when {
                        !cert -> "realpersoncertification"
                        showWechat && !showBindAccount -> "wechatbanner"
                        else -> "bind_account"
                    }
                    // isShow false marks a click. The real-name page URL is passed only for the
                    // uncertified alias; otherwise null is passed.
                    it.onHeaderAction(alias, false, if(!cert) data?.myInfo?.realNamePageUrl else null)
                }
            }
        } else {
            helper.g(UserCenterIds.F, false)
        }
        // Either branch runs on every bind, so a reused holder never keeps a previous section's
        // module.
        data?.rightTopModule?.let { module ->
            rightTopImageView.setVisible()
            rightTopTextView.setVisible()
            rightTopImageView.setImageUrl(module.rightTopBackgroundIcon)
            rightTopTextView.text = module.rightTopDesc
            // A tap does nothing when the module has no jump URL.
            rightTopImageView.setOnClickListener {
                module.rightTopJumpUrl?.let {
                    Navigation.jumpTo(it, null)
                }
            }
        } ?: run {
            rightTopImageView.setGone()
            rightTopTextView.setGone()
        }
        // Null data or a null list binds an empty grid, which still gets one span from
        // coerceSpanCount.
        val blockList = data?.blockList ?: listOf()
        initAdapter(blockList.size)
        adapter?.setAll(blockList)
        // Requests a new layout pass for the list after its span count and items may have changed.
        iconList?.requestLayout()
        (helper.b(UserCenterIds.w) as TextView).text = data?.title
    }
}
