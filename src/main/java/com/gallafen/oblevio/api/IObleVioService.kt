package com.gallafen.oblevio.api

import androidx.annotation.Keep

/**
 * ObleVioService 接口
 */
@Keep
interface IObleVioService {

    /**
     * Registers the ObleVio observer, monitor and base config. ObleVioInitTask calls it.
     */
    fun initialize()
}
