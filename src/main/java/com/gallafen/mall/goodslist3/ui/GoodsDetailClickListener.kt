/*
 * Handles a click on a goods card: it logs a click statistics event when the fragment has params,
 * then opens the goods detail page through Navigation with recid and spm query parameters added.
 */
package com.gallafen.mall.goodslist3.ui

import android.text.TextUtils
import android.view.View
import com.gallafen.common.ext.appendParamsToUrl
import com.gallafen.common.ext.buildSpm
import com.gallafen.mall.goods.api.bean.GoodsListBean
import com.gallafen.mall.goodslist3.utils.buildGoodsListStat
import com.r2.diablo.arch.component.navigation.Navigation

class GoodsDetailClickListener(
    private val goods: GoodsListBean,
    private val fragment: GoodBrowserFragment,
    private val btnName: String?,
) : (View) -> Unit {

    override fun invoke(v: View) {
        // 点击跳转到详情
        var jumpUrl = if (TextUtils.isEmpty(goods.detailUrlSeo)) goods.detailUrl else goods.detailUrlSeo
        val bizParams = fragment.params
        if (bizParams != null) {

            // 数据埋点
            bizParams.buildGoodsListStat(
                false,
                btnName,
                fragment.position + 1,
                fragment.goodsListBean
            )?.apply {
                setPageInfo(
                     fragment.bizLogPageName?.buildSpm("card", fragment.position + 1),
                     fragment
                )
                fragment.putGoodsTag(this, fragment.goodsListBean)
                if (fragment.spmUrl != null) {
                    addArg("spm_url", fragment.spmUrl)
                }
            }?.commit2()
        }

        // A null URL gets no parameters but is still passed to Navigation.jumpTo.
        if (jumpUrl != null) {
            jumpUrl = jumpUrl.appendParamsToUrl(
                mapOf(
                    "recid" to goods.slotId,
                    "spm" to fragment.bizLogPageName?.buildSpm(
                        block = "list",
                        position = fragment.position,
                    )
                ),
                true,
            )
        }
        Navigation.jumpTo(jumpUrl, null)
    }

}
