/*
 * Registers CodeScanService as the provider of IPullUpService, keyed by CodeScanService's class
 * name.
 */
package com.gallafen.pullup.api

import com.gallafen.common.codescan.CodeScanService
import com.r2.diablo.arch.componnent.axis.AxisProvider

class `IPullUpService$$AxisBinder` : AxisProvider<IPullUpService> {
    override fun getAxisPointName(): String {
        return CodeScanService::class.java.name
    }


    /**
     * The clazz argument is not used, and each call constructs a new CodeScanService.
     */
    override fun buildAxisPoint(clazz: Class<IPullUpService>?): IPullUpService {
        return CodeScanService()
    }

}
