package com.gallafen.mall.onboard.model

import androidx.annotation.Keep

/**
 * Remote-config values for the new-user guide.
 */
@Keep
class NewUserGuideRemoteConfig {
    /**
     * Raw game popup value; 0 until assigned.
     */
    var gamePop: Int = 0

    /**
     * GoodsDetail renderer version.
     */
    var goodsDetailVersion: Int = 0

    /**
     * GoodsList renderer version.
     */
    var goodsListVersion: Int = 0
}
