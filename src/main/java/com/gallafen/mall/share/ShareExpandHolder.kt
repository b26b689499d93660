/*
 * Singleton holding two nullable, globally settable share hooks, both null until assigned.
 */
package com.gallafen.mall.share

import com.gallafen.share.api.IShareExpand

object ShareExpandHolder {

    var extraHandler: ResponseHandler? = null

    var shareExpand: IShareExpand? = null
}
