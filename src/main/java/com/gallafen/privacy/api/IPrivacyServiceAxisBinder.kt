/*
 * Binds IPrivacyService to PrivacyService and names the axis point with the implementing class's
 * fully qualified name.
 */
package com.gallafen.privacy.api

import com.gallafen.privacy.PrivacyService
import com.r2.diablo.arch.componnent.axis.AxisProvider

public class `IPrivacyService$$AxisBinder` : AxisProvider<IPrivacyService> {
    override fun getAxisPointName(): String {
        return "com.gallafen.privacy.PrivacyService"
    }

    override fun buildAxisPoint(clazz: Class<IPrivacyService>): IPrivacyService {
        // A new PrivacyService is built on every call, whatever clazz is passed.
        return PrivacyService()
    }
}
