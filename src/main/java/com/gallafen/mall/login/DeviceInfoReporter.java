/*
 * Declares one callback, with no arguments and no result, for reporting device information.
 */
package com.gallafen.mall.login;

public interface DeviceInfoReporter {
    void reportDeviceInfo();
}
