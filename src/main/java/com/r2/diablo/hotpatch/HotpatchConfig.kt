/*
 * Holds hot patch and update settings with defaults and copies each one into the update SDK's
 * config object in toUpdateConfig. appName is resolved once at construction from the application's
 * label resource, and iconRes from the global application's icon. Each conversion builds a new
 * object, so a setter call only affects objects converted after it.
 */
package com.r2.diablo.hotpatch

import android.app.Application
import com.taobao.update.adapter.impl.UIConfirmImpl
import com.taobao.update.adapter.impl.UINotifyImpl
import com.taobao.update.adapter.impl.UISysNotifyImpl
import com.taobao.update.adapter.impl.UIToastImpl
import app.GlobalContext

/**
 * Hotpatch 初始化配置，可转换为 UpdateSDK 内部配置对象
 */
class HotpatchConfig(
    private var application: Application? = null
) {

    private var appKey: String? = null

    private var channel: String? = null

    private var description: String? = null

    /** 应用名称，默认通过applicationInfo.labelRes获取 */
    private var appName: String = application?.applicationInfo?.labelRes?.takeIf { it != 0 }?.let {
        application?.getString(it)
    } ?: ""

    /** 应用图标资源ID，默认使用应用图标 */
    private var iconRes: Int = GlobalContext.getInstance().application.applicationInfo.icon

    private var showDialog: Boolean = true

    private var allowRetry: Boolean = true

    private var maxRetries: Int = 0

    /** 默认5000 */
    private var timeoutMs: Int = 5000

    private var checkOnStart: Boolean = true

    private var debugMode: Boolean = false

    private var silentInstall: Boolean = false

    private var allowDowngrade: Boolean = false

    private var useNotification: Boolean = false

    private var forceInstall: Boolean = false

    private var hideToast: Boolean = false

    /**
     * The default UI adapters are given as classes, not instances.
     */
    private var toastClass: Class<*> = UIToastImpl::class.java

    private var notifyClass: Class<*> = UINotifyImpl::class.java

    private var sysNotifyClass: Class<*> = UISysNotifyImpl::class.java

    private var confirmClass: Class<*> = UIConfirmImpl::class.java

    private var logger: com.taobao.update.adapter.Log? = null

    private var executor: com.taobao.update.adapter.ThreadExecutor? = null

    private var nativeLibListener: com.taobao.update.adapter.NativeLibUpdateListener? = null

    private var enabled: Boolean = true

    /** 默认值为 200 */
    private var progressIntervalMs: Int = 200

    /**
     * 转换为 UpdateSDK 内部配置对象
     */
    fun toUpdateConfig(): com.taobao.update.a_2 {
        // A fresh object is created on every call, and every field below is copied from this
        // config at that moment.
        return com.taobao.update.a_2(application).apply {
            b = appKey
            c = channel
            d = description
            e = appName
            f = iconRes
            // runUpdateSdk checks this value before its built-in builder setup step.
            g = showDialog
            h = allowRetry
            i = maxRetries
            j = timeoutMs
            k = checkOnStart
            l = debugMode
            m = silentInstall
            n = allowDowngrade
            o = useNotification
            p = forceInstall
            q = hideToast
            r = toastClass
            s = notifyClass
            t = sysNotifyClass
            u = confirmClass
            v = logger
            w = executor
            x = nativeLibListener
            y = enabled
            z = progressIntervalMs
        }
    }

    fun setDescription(description: String?) {
        // Has no effect on objects already returned by toUpdateConfig.
        this.description = description
    }
}
