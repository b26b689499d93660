/*
 * Binds IOperationService to OperationService, creating a fresh OperationService on every
 * buildAxisPoint call and naming it by its qualified class name.
 */
package com.gallafen.operation.api

import com.gallafen.operation.OperationService
import com.r2.diablo.arch.componnent.axis.AxisProvider

class `IOperationService$$AxisBinder` : AxisProvider<IOperationService> {

    /**
     * The clazz argument is not used; the result is always OperationService.
     */
    override fun buildAxisPoint(clazz: Class<IOperationService>): IOperationService {
        return OperationService()
    }

    override fun getAxisPointName(): String {
        return "com.gallafen.operation.OperationService"
    }
}
