package lifecycle

import com.gallafen.gcmall.imsdk.common.plugin.LoginPlugin

/**
 * The user session's service that login plugins are added to (registered by UserImPlugin, looked
 * up by DingPaaSPlugin once the PaaS login is ready).
 */
interface LifecycleListener {
    fun addLoginPlugin(loginPlugin: LoginPlugin?)
}
