package com.gallafen.mall.goodslist3

import android.os.Bundle

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.gallafen.mall.goodslist.api.IGoodsListService
import com.gallafen.mall.goodslist3.utils.GoodsListJumpHelper
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.arch.componnent.axis.annotation.ServiceRegister

/**
 * Registers this class as the provider of IGoodsListService.
 */
@ServiceRegister(serviceInterface = IGoodsListService::class)
class GoodslistService : IGoodsListService {

    /**
     * Each method first checks for an instrumentation handler under its own id and returns that
     * handler's result, cast to the declared type. Otherwise it delegates straight to
     * GoodsListJumpHelper.
     */
    override fun isGoodsListUrl(url: String): Boolean {
        if (InstrumentAPI.support(surgeonFlag, "-1345414214")) {
            return surgeonFlag!!.`surgeon$dispatch`(
                "-1345414214",
                arrayOf<Any?>(this, url)
            ) as Boolean
        }
        return GoodsListJumpHelper.isJumpUrl(url)
    }

    /**
     * Adds no logic of its own, so url rules live only in GoodsListJumpHelper.
     */
    override fun parseGoodsListAction(url: String):Navigation.Action? {
        if (InstrumentAPI.support(surgeonFlag, "1717142692")) {
            return surgeonFlag!!.`surgeon$dispatch`(
                "1717142692",
                arrayOf<Any?>(this, url)
            ) as Navigation.Action?
        }
        return GoodsListJumpHelper.buildNavigationAction(url)
    }

    /**
     * Returns the parser's Bundle unchanged.
     */
    override fun parseGoodsListBundle(url:String): Bundle?{
        if (InstrumentAPI.support(surgeonFlag, "1650587324")) {
            return surgeonFlag!!.`surgeon$dispatch`(
                "1650587324",
                arrayOf<Any?>(this, url)
            ) as Bundle?
        }
        return GoodsListJumpHelper.parseBundle(url)
    }
    companion object {
        @Transient
        private var surgeonFlag: ISurgeon? = null
    }

}
