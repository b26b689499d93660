/*
 * Sets up per-user IM services at login: a non-empty uid gets a UserModule registered in the
 * service manager both as IUserModule and as LifecycleListener, together with a fresh
 * LifecycleDispatcher registered as LifecycleManager. The dispatcher and the module are linked
 * both ways: the module is the dispatcher's first lifecycle, and the dispatcher listens to the
 * module's login status. Init, logout and uninit do no setup or teardown.
 */
package com.gallafen.gcmall.imsdk.plugin

import app.im.ImConfig
import app2.ImSdkModule
import callback2.Callback2
import com.gallafen.gcmall.imsdk.common.module.LifecycleDispatcher
import com.gallafen.gcmall.imsdk.common.module.LifecycleManager
import com.gallafen.gcmall.imsdk.common.user.UserModule
import com.gallafen.gcmall.imsdk.export.ServiceManager
import com.gallafen.gcmall.imsdk.export.api.IUserModule
import lifecycle.LifecycleListener

class UserImPlugin: ImSdkModule {

    override fun init(imSdkConfig: ImConfig, callback: Callback2<Boolean>?) {
        // init and onLogout always report success without doing any other work.
        callback?.onSuccess(true)
    }

    override fun onLogout(uid: String, serviceManager: ServiceManager, callback: Callback2<Boolean>) {
        callback?.onSuccess(true)
    }

    override fun onLogin(uid: String, serviceManager: ServiceManager, callback: Callback2<Boolean>?) {
        // An empty uid registers nothing and reports error code -1 instead of success.
        if (uid.isNotEmpty()) {
            val userModule = UserModule(uid)
            serviceManager?.registerService(IUserModule::class.java, userModule)
            // 注册生命周期管理
            serviceManager?.registerService(LifecycleListener::class.java, userModule)

            // 初始化生命周期管理器并且将第一个生命周期管理加入
            val lifecycleDispatcher = LifecycleDispatcher()
            serviceManager?.registerService(LifecycleManager::class.java, lifecycleDispatcher)
            lifecycleDispatcher.addLifecycle(userModule)


            userModule.addLoginStatusListener(lifecycleDispatcher)
            callback?.onSuccess(true)
        } else {
            callback?.onError2(-1, "uid is empty!")
        }
    }

    override fun onUnInit() {
    }
}
