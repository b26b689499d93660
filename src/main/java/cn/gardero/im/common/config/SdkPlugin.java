/*
 * Lifecycle contract for a plugin. onInit and onUnInit bracket the SDK, and onUserCreate and
 * onUserRelease bracket each user session, with completion reported through a BooleanCallback.
 */
package cn.gardero.im.common.config;

import cn.gardero.im.core.callback.BooleanCallback;
import cn.gardero.im.sdk.export.ServiceManager;
import cn.gardero.im.sdk.export.config.IMSdkConfig;

public interface SdkPlugin {
    /**
     * 初始化SDK
     */
    void onInit(IMSdkConfig config, BooleanCallback callback);

    /**
     * 初始化用户session
     */
    void onUserCreate(String userId, ServiceManager serviceManager, BooleanCallback callback);

    /**
     * 释放用户session
     */
    void onUserRelease(String userId, ServiceManager serviceManager, BooleanCallback callback);

    /**
     * 反初始化SDK
     */
    void onUnInit();
}
