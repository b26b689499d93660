/*
 * Handles actions on the subscribe-option list. A click commits the item's filter params to the
 * tab state, or falls back to a params bundle, then passes the result to the parent fragment and
 * pops this one. A subscribe toggle requires login, sends the request, flips the item's flag,
 * re-sorts the list and reports the new state to the parent. Both paths log a click stat through
 * reportClick.
 */
package com.gallafen.mall.goodslist3.menu

import android.os.Bundle
import com.gallafen.base.common.ToastUtils
import com.gallafen.common.ext.buildSpmRaw
import com.gallafen.common.mtop.launchAndCollect
import com.gallafen.mall.goodslist3.main.GoodsListRouter as GoodsListParamsMapper
import com.gallafen.mall.goodslist3.menu.bean.GoodsListSearchSubscribeDTO
import com.gallafen.mall.goodslist3.utils.GoodsListStatUtils2
import com.gallafen.mall.login.api.ILoginService
import com.gallafen.mall.login.api.UserLoginHelper
import com.gallafen.notification.api.INotificationService
import com.r2.diablo.arch.component.hradapter.model.IObservableList
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.componnent.gundamx.core.BaseFragment
import app.activity.ActivityChecker
import tabstate.TabResult

/**
 * Item 点击处理器
 */
internal class SubscribeActionHandler(
    private val fragment: SubscribeGoodsOptionFragment
) : SubscribeGoodsOptionFragment.SubscribeActionListener {

    override fun onItemClick(item: GoodsListSearchSubscribeDTO, position: Int) {
        reportClick(item, position, "再次筛选", "filterbtn")
        val params = item.goodsListParams3
        // This is true only when params are non-null, the tab state view model exists and
        // commitResult returns true; every other case gives false.
        val searchResult = params?.let {
            fragment.tabStateViewModel?.commitResult(
                fragment.tabCategoryId,
                fragment.tabGeneration,
                TabResult.ParamsResult(it, item.isSubscribe)
            ) == true
        } ?: false

        // The committed bundle carries only the state-scope keys and this flag, so the receiver
        // reads the params from tab state. A null scope id throws IllegalArgumentException.
        val resultBundle = if (searchResult) {
            GoodsListParamsMapper.createStateBundle(
                requireNotNull(fragment.tabStateScopeId) { "Missing goods-list state scope" },
                fragment.tabCategoryId,
                fragment.tabGeneration,
            ).apply {
                putBoolean("goods_list_result_from_state", true)
            }
        } else {
            // If params are null or toBundle returns null, resultBundle is null and the parent
            // receives a null result.
            params?.let {
                GoodsListParamsMapper.toBundle(it)?.apply {
                    // 传递是否订阅参数
                    putBoolean("subscription", item.isSubscribe)
                }
            }
        }

        (fragment.parentFragment as? BaseFragment)?.apply {
            // The result is set before popFragment, so the parent has it once this fragment is
            // gone.
            setResultBundle(resultBundle)
        }
        fragment.popFragment()
    }

    // 订阅或取消订阅
    override fun onItemListChanged(itemList: IObservableList<Any?>, position: Int) {
        val loginService = ServiceLocator.getService(ILoginService::class.java)
        // Only an explicit false triggers login. A missing login service goes on as if the user
        // were logged in.
        if (loginService?.isLogin == false) {
            ToastUtils.showToastText("请先登录")
            // 登录后重新发起订阅
            UserLoginHelper.loginThen(Runnable {
                // After login, the factory helper runs this method again and then reloads the
                // first page.
                MViewModelFactory.retrySubscribeAfterLogin(this@SubscribeActionHandler, itemList, position, fragment)
            })
            return
        }
        // The item is read at the time of the call, and any item that is not a
        // GoodsListSearchSubscribeDTO throws ClassCastException.
        val subscribeInfo = itemList[position] as GoodsListSearchSubscribeDTO
        launchAndCollect(
            fragment.viewLifecycleOwner,
            {
                onSubscribeClickRequest(subscribeInfo)
            }
        ) {
            onSuccess {
                // isSubscribe still holds the state from before the toggle here. A successful
                // unsubscribe reports "2" and a successful subscribe reports "1"; rejected
                // requests report "0" or "3".
                if (it?.success == true) {
                    if (subscribeInfo.isSubscribe) {
                        reportClick(subscribeInfo, position, "2", "subscribebtn")
                        ToastUtils.showToastText(it.message ?: "取消订阅成功")
                    } else {
                        reportClick(subscribeInfo, position, "1", "subscribebtn")
                        ToastUtils.showToastText(it.message ?: "订阅成功")
                        // The notification check runs only after a new subscription, and only
                        // while the activity is alive.
                        if (ActivityChecker.isAlive(fragment.activity)) {
                            val params = Bundle()
                            params.putString("source_scene", "2")
                            ServiceLocator.getService(INotificationService::class.java)?.checkNotifyIsEnable(
                                fragment.activity,
                                true,
                                params
                            )
                        }
                    }
                    // The flag is flipped after reporting, so the stats carry the old state. The
                    // sort then puts subscribed items first, because true compares greater than
                    // false: [false, true] becomes [true, false].
                    subscribeInfo.isSubscribe = !subscribeInfo.isSubscribe
                    // 把已订阅的条目放到最前面
                    itemList.sortWith { o1, o2 ->
                        (o2 as GoodsListSearchSubscribeDTO).isSubscribe.compareTo(
                            (o1 as GoodsListSearchSubscribeDTO).isSubscribe
                        )
                    }
                    // Items can change position after the sort, so the whole adapter is refreshed.
                    fragment.contentAdapter?.notifyDataSetChanged()
                    (fragment.parentFragment as? BaseFragment)?.apply {
                        val bundle = Bundle().apply {
                            // The bundle carries the state after the toggle.
                            putBoolean("isSubscribe", subscribeInfo.isSubscribe)
                            putString("conditionId", subscribeInfo.conditionId)
                        }
                        setResultBundle(bundle)
                    }
                } else {
                    // The server message is shown when present; these fixed texts are used only
                    // when it is null.
                    if (subscribeInfo.isSubscribe) {
                        reportClick(subscribeInfo, position, "0", "subscribebtn")
                        ToastUtils.showToastText(it?.message ?: "当前没有订阅，请先有订阅")
                    } else {
                        reportClick(subscribeInfo, position, "3", "subscribebtn")
                        ToastUtils.showToastText(it?.message ?: "当前订阅已满(2/2)，请先取消已有订阅")
                    }
                }
            }
            // A null message is shown as the text "null".
            onFailure { code, message ->
                ToastUtils.showToastText(message.toString())
            }
        }
    }

    /**
     * Logs a click stat for the item at its 1-based position, so position 0 is logged as 1. The
     * same button name is used for the stat and for both name args.
     */
    private fun reportClick(
        item: GoodsListSearchSubscribeDTO,
        position: Int,
        btnName: String,
        blockName: String
    ) {
        val statBuilder = GoodsListStatUtils2.buildClickStat(
            fragment.mViewModel.mOptionParams,
            false,
            btnName,
            position + 1,
            isPropTradeBtn = false
        )
        // If buildClickStat returns null, nothing is logged.
        statBuilder?.apply {
            addArg("btn_name", btnName)
            addArg("card_btn_name", btnName)
            // The spm block is "filterbtn" for item clicks and "subscribebtn" for toggles.
            setPageInfo(fragment.bizLogPageName.buildSpmRaw("recentfilter", blockName), fragment)
            commit2()
        }
    }

}
