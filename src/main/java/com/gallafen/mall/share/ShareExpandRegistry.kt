/*
 * Process-wide holder for the share expand and the bridge response handler.
 */
package com.gallafen.mall.share

import com.gallafen.share.api.IShareExpand

object ShareExpandRegistry {
    var expand: IShareExpand? = null

    var bridgeHandler: ResponseHandler? = null
}
