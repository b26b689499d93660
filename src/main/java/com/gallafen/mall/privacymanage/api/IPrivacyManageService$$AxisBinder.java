/*
 * Gives AxisManager a new PrivacyManageServiceImpl on every buildAxisPoint call, ignoring the
 * class argument, and names that implementation by its fully qualified class name.
 */
package com.gallafen.mall.privacymanage.api;

import com.gallafen.mall.privacymanage.PrivacyManageServiceImpl;
import com.r2.diablo.arch.componnent.axis.AxisProvider;

/**
 * Binds IPrivacyManageService to its @ServiceRegister implementation for AxisManager.
 */
public class IPrivacyManageService$$AxisBinder implements AxisProvider<IPrivacyManageService> {
    @Override
    public IPrivacyManageService buildAxisPoint(Class<IPrivacyManageService> clazz) {
        return new PrivacyManageServiceImpl();
    }

    @Override
    public String getAxisPointName() {
        return "com.gallafen.mall.privacymanage.PrivacyManageServiceImpl";
    }
}
