package com.gallafen.operation.api

import androidx.annotation.Keep

/**
 * Injected by upper layer and used by operation to handle popup business logic.
 */
@Keep
interface IHomePopupActionHandler {

    /**
     * Handle popup click behavior.
     */
    fun onPopupClick(host: IHomePopupHost, config: HomePopupConfig): Boolean
}
