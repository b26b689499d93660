/*
 * Handles price-trend card events by logging stats through the list view model, tagged with the
 * game id and name from the game index view model. A subscribe click also makes sure the user is
 * logged in before it calls subscribePriceTrend.
 */
package com.gallafen.mall.goodslist3.list

import com.gallafen.mall.goodslist3.bean.GoodsPriceTrend
import com.gallafen.mall.goodslist3.vh.GoodsPriceTrendViewHolder
import com.gallafen.mall.login.api.ILoginService
import com.gallafen.mall.login.api.UserLoginHelper
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.library.base.util.ToastUtils

class PriceTrendCallback(private val fragment: GoodsListFragment3) :
    GoodsPriceTrendViewHolder.PriceTrendListener {
    override fun onTrendBind(data: GoodsPriceTrend) {
        // The exposure event passes true as the first argument, while the click below passes
        // false. Every addArg is null-safe, so a null stat builder skips the whole chain.
        fragment.goodsListViewModel.getGoodsStat(true, "price_subscribe_exp", fragment)
            ?.addArg("game_id", fragment.gameIndexViewModel?.mOptionParams?.gameId)
            ?.addArg("game_name", fragment.gameIndexViewModel?.mOptionParams?.gameName)
            ?.addArg("trend_type", data.priceInfo?.curPrice?.type)
            ?.commit()
    }

    override fun onSubscribeClick(data: GoodsPriceTrend) {
        fragment.goodsListViewModel.getGoodsStat(false, "price_subscribe_clk", fragment)
            ?.addArg("game_id", fragment.gameIndexViewModel?.mOptionParams?.gameId)
            ?.addArg("game_name", fragment.gameIndexViewModel?.mOptionParams?.gameName)
            ?.addArg("btn_name", data.priceInfo?.statusBtnTitle)
            ?.addArg("trend_type", data.priceInfo?.curPrice?.type)
            ?.commit()
        // Only an explicit false defers the subscribe. If the login service is absent, isLogin is
        // null and the else branch subscribes directly.
        if (ServiceLocator.get(ILoginService::class.java)?.isLogin == false) {
            ToastUtils.showToastText("请先登录")
            // After login the whole handler runs again, so the click stat is committed a second
            // time before the subscribe.
            UserLoginHelper.runAfterLogin({
                onSubscribeClick(data)
            })
        } else {
            fragment.goodsListViewModel.subscribePriceTrend(data)
        }
    }
}
