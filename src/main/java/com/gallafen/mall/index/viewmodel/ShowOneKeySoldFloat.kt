/*
 * Shows the one-key-sold float view only when three conditions hold, committing a show event for
 * home resell_floating with the goods and game ids first; otherwise it hides the view.
 */
package com.gallafen.mall.index.viewmodel

import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.mall.index.bean.SoldInfoResult
import com.gallafen.mall.index.view.SoldInfoFloatView

/**
 * 根据上报结果显示或隐藏首页一键卖浮层。
 */
internal fun IndexViewModel.showOneKeySoldFloat(
    report: SoldInfoResult,
    indexSoldInfo: SoldInfoResult?,
    floatView: SoldInfoFloatView
) {
    // hadViewTimesLimit must be exactly false, so a null value keeps the view hidden; a null
    // indexSoldInfo only leaves both ids null.
    if (report.hadViewTimesLimit == false && isHomeTabSelected && _currentPopupType.value == 5) {
        BizLogBuilder.createShow()
            .setPageCode("home", "resell_floating", "0")
            .addArg("goods_id", indexSoldInfo?.goodsId)
            .addArg("game_id", indexSoldInfo?.newGameId)
            .commit2()
        floatView.visibility = android.view.View.VISIBLE
    } else {
        floatView.visibility = android.view.View.GONE
    }
}
