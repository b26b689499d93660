/*
 * Creates the user-center service by reflection: buildAxisPoint loads the class whose name
 * getAxisPointName returns and instantiates it.
 */
package com.gallafen.mall.usercenter.api;

import com.r2.diablo.arch.componnent.axis.AxisProvider;

/**
 * Binds IUserCenterService to its @ServiceRegister implementation for AxisManager.
 */
public class IUserCenterService$$AxisBinder implements AxisProvider<IUserCenterService> {
    @Override
    public IUserCenterService buildAxisPoint(Class<IUserCenterService> clazz) {
        try {
            // Each call makes a new instance through the public no-argument constructor.
            // Reflection failures are rethrown as IllegalStateException.
            return (IUserCenterService) Class.forName(getAxisPointName()).newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String getAxisPointName() {
        return "com.gallafen.mall.usercenter.UserCenterServiceImpl";
    }
}
