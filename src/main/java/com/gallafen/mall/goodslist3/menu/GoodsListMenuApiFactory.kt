/*
 * Supplies a GoodsListMenuApi by asking MtopServiceFactory's shared instance to create one for
 * that interface; as an object implementing () -> GoodsListMenuApi, it can be passed wherever such
 * a factory function is expected.
 */
package com.gallafen.mall.goodslist3.menu

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.gallafen.common.mtop.MtopServiceFactory
import com.gallafen.mall.goodslist3.api.GoodsListMenuApi

// Hotfix hook; stays null unless a patch is installed.
@Transient
private var surgeonFlag: ISurgeon? = null

object GoodsListMenuApiFactory : () -> GoodsListMenuApi {
    override fun invoke(): GoodsListMenuApi {
        if (InstrumentAPI.support(surgeonFlag, "-1814122708")) {
            return surgeonFlag!!.`surgeon$dispatch`("-1814122708", arrayOf<Any?>(this)) as GoodsListMenuApi
        }
        return MtopServiceFactory.instance.create(GoodsListMenuApi::class.java)
    }
}
