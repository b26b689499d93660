/*
 * Turns a user-center response into an ordered list of UserCenterData rows, each tagged with an
 * itemType that selects its row layout. The order is fixed: info and assets, optional credit tips,
 * buy, sell, banner, then functions. Each optional row is skipped when its source is null; the
 * banner row is also skipped when it has no first element. Before a row is added, each asset, buy
 * and sell block has its area string written in place, so the response's own block objects are
 * changed.
 */
package com.gallafen.mall.usercenter.model

import androidx.annotation.Keep
import com.gallafen.mall.ui.banner.model.CommonBannerInfo

/**
 * 用户中心接口返回数据，伴生对象将其转换为列表项
 */
@Keep
class UserCenterResult {
    var myInfo: SimpleUserInfo? = null
    var myAssets: List<UserCenterBlockInfo>? = null//麦粒, 金币, 优惠券
    var myBuy: List<UserCenterBlockInfo>? = null//我买的
    var mySell: List<UserCenterBlockInfo>? = null//我卖的
    var myBanner: List<CommonBannerInfo>? = null//活动
    var myActivity: List<UserCenterBlockInfo>? = null//活动
    var myBuyV2: UserCenterBlockInfoV2? = null//我买的折叠
    var walletBanner: MyWalletInfo? = null //钱包banner

    companion object UserCenterDataMapper {
        /**
         * Known iconBizType values map to fixed area names; any other type falls back to its
         * lowercase form.
         */
        private val blockMap = mapOf(
            "MY_GOODS_FAVORITE" to "mycollection", //我收藏的
            "MY_GOODS_BROWSE" to "myfootprint", //足迹
            "MY_COIN_ACCOUNT" to "mypoint", //我的麦粒
            "MY_COUPON" to "mycoupon" //优惠券
        )

        /**
         * A null response gives an empty list; otherwise the first row is always added, even when
         * myInfo and myAssets are both null.
         */
        fun buildDataList(userCenterResult: UserCenterResult?): List<UserCenterData> {
            val dataList = ArrayList<UserCenterData>()
            if (userCenterResult == null) return dataList

            //用户信息 及 资产
            val freezeAndMyInfoDelegate = UserCenterData().apply {
                myInfo = userCenterResult.myInfo
                // apply returns the same list, so blockList holds the response's own objects with
                // area already set; a null myAssets leaves blockList null.
                blockList = userCenterResult.myAssets?.apply {
                    forEach {
                        if (blockMap.containsKey(it.iconBizType)) {
                            // Example: "MY_COIN_ACCOUNT" becomes "mypoint", an unmapped "MY_ORDER"
                            // becomes "my_order", and a null type becomes "".
                            it.area = blockMap.get(it.iconBizType)!!
                        } else { //其余类型使用小写的 iconBizType
                            it.area = it.iconBizType?.lowercase() ?: ""
                        }
                    }
                }
                walletBanner = userCenterResult.walletBanner
                itemType = 1
            }

            dataList.add(freezeAndMyInfoDelegate)

            val userInfo = userCenterResult.myInfo
            var userInfoDelegate: UserCenterData? = null
            // The tips row (itemType 5) is added only when the guide flag is set, and always
            // directly after the first row.
            if (userInfo != null && userInfo.displayZmCreditGuide) {
                userInfoDelegate = UserCenterData().apply {
                    title = userInfo.zhimaTips
                    itemType = 5
                }
            }

            if (userInfoDelegate != null) {
                dataList.add(userInfoDelegate)
            }


            // 我买的
            val myBuyInfo = userCenterResult.myBuyV2
            if (myBuyInfo != null) {
                // Every buy block gets the same area "mybuy", whatever its iconBizType.
                myBuyInfo.list?.forEach { blockInfo ->
                    blockInfo.area = "mybuy"
                }
                val myBuyDelegate = UserCenterData().apply {
                    itemType = 2
                    blockList = myBuyInfo.list
                    title = "我买的"
                    rightTopModule = myBuyInfo.rightTopModule
                }
                dataList.add(myBuyDelegate)
            }

            // 我卖的
            val sellList = userCenterResult.mySell
            if (sellList != null) {
                sellList.forEach {
                    it.area = "mysell"
                }
                val mySellDelegate = UserCenterData().apply {
                    myInfo = userCenterResult.myInfo
                    itemType = 2
                    blockList = sellList
                    title = "我卖的"
                }
                dataList.add(mySellDelegate)
            }

            // getOrNull(0) means a null or empty banner list adds no row, and a list whose first
            // element is null adds none either.
            if (userCenterResult.myBanner?.getOrNull(0) != null) {
                // banner
                val bannerDelegate = UserCenterData().apply {
                    itemType = 3
                    banner = userCenterResult.myBanner
                }
                dataList.add(bannerDelegate)
            }

            //我的功能
            val moreFunctions = userCenterResult.myActivity
            // Unlike the banner check, an empty myActivity list still adds a function row.
            if (moreFunctions != null) {
                val functionDelegate = UserCenterData().apply {
                    itemType = 4
                    blockList = moreFunctions
                }
                dataList.add(functionDelegate)
            }
            return dataList
        }
    }

    override fun toString(): String {
        return "UserCenterResult(myInfo=$myInfo, myAssets=$myAssets, myBuy=$myBuy, mySell=$mySell, myBanner=$myBanner, myActivity=$myActivity, myBuyV2=$myBuyV2)"
    }
}
