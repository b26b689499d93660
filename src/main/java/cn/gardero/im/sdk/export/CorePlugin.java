/*
 * Registers the per-user core services. When a user is created it builds one UserModule and
 * exposes it under both the public and internal user interfaces. It also creates a
 * ModuleLifecycleService, registers it, adds the module to it and makes it listen to the module's
 * login status. Init, uninit and user release do no work and only report success.
 */
package cn.gardero.im.sdk.export;

import cn.gardero.im.common.config.SdkPlugin;
import cn.gardero.im.common.module.ILifecycleManager;
import cn.gardero.im.common.module.ModuleLifecycleService;
import cn.gardero.im.common.user.IInternalUserModule;
import cn.gardero.im.core.callback.BooleanCallback;
import cn.gardero.im.sdk.export.api.IUserModule;
import cn.gardero.im.sdk.export.config.IMSdkConfig;
import cn.gardero.im.user.UserModule;

/**
 * @see cn.gardero.im.sdk.export.config.IMSdkConfig#setSdkPluginList(java.util.List)
 */
public class CorePlugin implements SdkPlugin {

    /**
     * Package-private, so only code in this package can create the plugin.
     */
    CorePlugin() {
    }

    @Override
    public void onInit(IMSdkConfig config, BooleanCallback callback) {
        if (callback != null) {
            callback.onSuccess();
        }
    }

    @Override
    public void onUnInit() {

    }

    @Override
    public void onUserCreate(String userId, ServiceManager serviceManager, BooleanCallback callback) {
        // user module
        Class<IUserModule> userModuleClass = IUserModule.class;
        // The same instance backs both interface keys, so either lookup reaches one module.
        UserModule userModule = new UserModule(userId);
        serviceManager.addServiceOnce(userModuleClass, userModule);
        serviceManager.addServiceOnce(IInternalUserModule.class, userModule);

        // lifecycle manager
        Class<ILifecycleManager> lifecycleClass = ILifecycleManager.class;
        ModuleLifecycleService lifecycleService = new ModuleLifecycleService();
        serviceManager.addServiceOnce(lifecycleClass, lifecycleService);

        // module
        lifecycleService.addModule(userModule);

        // listener
        userModule.addLoginStatusListener(lifecycleService);

        // A null callback is allowed; success is then simply not reported.
        if (callback != null) {
            callback.onSuccess();
        }
    }

    @Override
    public void onUserRelease(String userId, ServiceManager serviceManager, BooleanCallback callback) {
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
