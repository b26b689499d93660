/*
 * Binds IPrivacyServiceNew to PrivacyServiceNew and names the axis point with the implementation's
 * fully qualified class name.
 */
package com.gallafen.privacy.api

import com.gallafen.privacy.PrivacyServiceNew
import com.r2.diablo.arch.componnent.axis.AxisProvider

public class `IPrivacyServiceNew$$AxisBinder` : AxisProvider<IPrivacyServiceNew> {
    override fun getAxisPointName(): String {
        return "com.gallafen.privacy.PrivacyServiceNew"
    }

    /**
     * A fresh PrivacyServiceNew is returned on every call, whatever clazz is passed.
     */
    override fun buildAxisPoint(clazz: Class<IPrivacyServiceNew>): IPrivacyServiceNew {
        return PrivacyServiceNew()
    }
}
