package com.gallafen.mall.login;

/**
 * The login module's device report (LoginManagerImpl uploads the device info after start).
 */
public interface LoginManager {
    void reportDeviceInfo();
}
