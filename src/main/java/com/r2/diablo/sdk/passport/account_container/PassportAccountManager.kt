/*
 * Starts the unified passport account SDK once per process: it loads a single container entry by
 * reflection, gives it a config built from the caller's PassportContainerConfig and an adapter
 * that forwards to the caller's IPassportContainerAdapter, and records whether that entry's
 * initialize call returned normally. All state lives in the companion object, so every caller
 * shares one entry list and one pair of flags. The container lookups return null until
 * containerReady has been set by a successful entry initialize call. The entry reports its outcome
 * through a callback that relays to the caller's callback and then to the registered init
 * listeners. A remote config listener keeps a locally stored copy of one switch value refreshed.
 */
package com.r2.diablo.sdk.passport.account_container

import account.PassportAccount
import android.net.Uri
import android.os.SystemClock
import com.r2.diablo.base.DiablobaseApp
import com.r2.diablo.base.localstorage.DiablobaseLocalStorage
import com.r2.diablo.passport_stat.local.PassportStatLogger
import com.r2.diablo.sdk.passport.container_abstract.IContainer
import com.r2.diablo.sdk.passport.container_abstract.IContainerAdapter
import com.r2.diablo.sdk.passport.container_abstract.IContainerEntry
import com.r2.diablo.sdk.passport.container_abstract.IContainerInitCallBack
import com.r2.diablo.sdk.passport.container_abstract.OldLoginStGetter
import com.r2.diablo.sdk.passport.container_abstract.adapter.IExternalAbilityAdapter
import com.r2.diablo.sdk.passport.container_abstract.adapter.IMTopParamsAdapter
import com.r2.diablo.sdk.passport.container_abstract.adapter.INativeStateAdapter
import com.r2.diablo.sdk.passport.container_abstract.adapter.INavigatorAdapter
import com.r2.diablo.sdk.passport.container_abstract.adapter.IWebContainerAdapter
import com.r2.diablo.sdk.passport.container_abstract.config.LoginOpenConfig
import com.r2.diablo.sdk.unified_account.export.downgrade.IDowngradeAdapter
import com.r2.diablo.sdk.unified_account.export.listener.IInitListener
import com.r2.diablo.sdk.unified_account.export.service.PassportAccountServiceInterface
import com.taobao.orange.OConfigListener
import com.taobao.orange.OrangeConfig
import containerconfig.ContainerConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.AppLog
import app.util.OrangeConfigReader
import passport.session.LocalSessionInfo

/**
 *
 * 统一账号核心管理类
 *
 * 配置统一账号三方接入适配器，开启Container初始化工作。
 *
 * **/
internal class PassportAccountManager {
    /**
     * Holds process-wide state; all members are reached through the class name, not an instance.
     */
    companion object {
        /**
         * Set by initialize from its arguments; the config build and adapter forwarding below use
         * the parameters, not these fields.
         */
        private var containerConfig: PassportContainerConfig? = null
        private var containerAdapter: IPassportContainerAdapter? = null
        /**
         * Created container entries, walked in insertion order by the lookups. Once it is
         * non-empty, a later initialize call returns at the gate.
         */
        private val containerEntries = mutableListOf<IContainerEntry>()
        /**
         * Set true by the entry's success callback and again after the init loop ends, set false
         * by the failure callback. Volatile, so a write on one thread is seen by readers on
         * another.
         */
        @Volatile
        private var initComplete: Boolean = false
        /**
         * Becomes true only when an entry's initialize returns without throwing. Callers copy it
         * to a local first, so each check uses one read of the volatile value.
         */
        @Volatile
        private var containerReady: Boolean = false

        /**
         * Each listener is notified from the container callback after the caller's own callback,
         * in list order: onInitSuccess on success, onInitFailed with the same code and message on
         * failure.
         */
        private val initListeners = mutableListOf<IInitListener>()

        /**
         * pending tasks to be executed after initialization complete
         * */
        private val pendingTasks = mutableListOf<() -> Unit>()

        /**
         * Reads one switch from remote config, defaulting to "0", and copies it into local
         * preferences under a key that joins namespace and name, so later reads can come from
         * local storage. An Exception is logged and swallowed, so a failed read does not propagate
         * into the listener that calls this.
         */
        private fun prefetchFromOrange() {
            try {
                val value = OrangeConfigReader.getConfig("passport_account_switch", "global_passport_control", "0")
                AppLog.info("PassportAccountManager doPrefetchFromOrange: passport_account_switch _ global_passport_control = $value")
                // A null result skips the write and leaves any earlier stored value in place; the
                // ?. call also writes nothing when preferences is null.
                if (value != null) {
                    DiablobaseLocalStorage.getInstance().preferences?.putString("passport_account_switch_global_passport_control", value)
                }
            } catch (e: Exception) {
                AppLog.error(e)
            }
        }

        /**
         * Subscribes to the passport_account_switch namespace. Each update reruns
         * prefetchFromOrange, and this listener is the only caller of that method in this class.
         */
        private fun registerOrangeListener() {
            // refresh the locally stored switch whenever the orange namespace updates
            OrangeConfig.getInstance().registerListener(
                arrayOf("passport_account_switch"),
                OConfigListener { _, _ -> prefetchFromOrange() },
                true
            )
        }

        /**
         * 初始化用户管理实例，全局只需要调用一次，需要在启动的时候调用
         */
        fun initialize(
            containerConfig: PassportContainerConfig,
            containerAdapter: IPassportContainerAdapter,
            initCallBack: IContainerInitCallBack?
        ) {
            // containerReady or an already added entry gates re-entry, so a call after a run whose
            // entry threw returns here instead of appending another PassportEntry.
            val isContainerReady = containerReady
            if (isContainerReady || containerEntries.isNotEmpty()) {
                return
            }
            AppLog.info("PassportAccountManager start init>>>>>")
            // Inside the companion, this refers to the companion itself, so these lines write the
            // fields that the parameters shadow.
            this.containerConfig = containerConfig
            this.containerAdapter = containerAdapter
            // Starts the timing window, measured on the uptime clock. For example, if this reads
            // 1000 and the entry object exists at 1012, the "service found cost" log shows 12.
            val initStart = SystemClock.uptimeMillis()
            // Placed after the re-entry gate, so repeated initialize calls do not register more
            // listeners.
            registerOrangeListener()
            // Copies the caller's settings into the container's own config type, with the
            // DiablobaseApp application as context; the arguments must stay in the Builder
            // constructor's order.
            val pasc = ContainerConfig.Builder(
                DiablobaseApp.getInstance().application,
                containerConfig.pageType,
                containerConfig.isApplyAppContainer,
                containerConfig.sdkVersion,
                containerConfig.sdkCode,
                containerConfig.bizId,
                containerConfig.appCode,
                containerConfig.envConfig,
            ).build()
            // Bridge that answers each container query by reading the matching property of the
            // caller's adapter at the time of the call, so later changes to those properties reach
            // the container. Each getter may return null.
            val pascAdapter: IContainerAdapter = object : IContainerAdapter {
                override fun getOldLoginStGetter(): OldLoginStGetter? {
                    return containerAdapter.oldLoginStGetter
                }

                override fun getNativeStateAdapter(): INativeStateAdapter? {
                    return containerAdapter.nativeStateAdapter
                }

                override fun getNavigatorAdapter(): INavigatorAdapter? {
                    return containerAdapter.navigatorAdapter
                }

                override fun getLoginOpenConfig(): LoginOpenConfig? {
                    return containerAdapter.loginOpenConfig
                }

                override fun getMTopParamsAdapter(): IMTopParamsAdapter? {
                    return containerAdapter.mTopParamsAdapter
                }

                override fun getExternalAbilityAdapter(): IExternalAbilityAdapter? {
                    return containerAdapter.externalAbilityAdapter
                }

                override fun getWebContainerAdapter(): IWebContainerAdapter? {
                    return containerAdapter.webContainerAdapter
                }
            }
            val pascCallback = object : IContainerInitCallBack {
                override fun onFailed(code: Int, msg: String) {
                    AppLog.info("PassportAccountManager start init container failed:$code, $msg")
                    initComplete = false
                    initCallBack?.onFailed(code, msg)
                    initListeners.forEach {
                        it.onInitFailed(code, msg)
                    }
                }

                override fun onSuccess(localSessionInfo: LocalSessionInfo) {
                    initComplete = true
                    initCallBack?.onSuccess(localSessionInfo)
                    initListeners.forEach {
                        it.onInitSuccess()
                    }
                }
            }
            // Loads PassportEntry by name through the application's class loader without
            // initializing the class at load time, then builds it with its no-argument
            // constructor. A missing class or constructor throws out of initialize here, before
            // any entry is added, so the gate still lets a later call through.
            val containerInstance = Class.forName(
                "com.r2.diablo.sdk.passport.account.core.PassportEntry",
                false,
                DiablobaseApp.getInstance().application.classLoader
            ).newInstance() as IContainerEntry
            AppLog.info("PassportAccountManager service found end: ${SystemClock.uptimeMillis()}")
            AppLog.info("PassportAccountManager service found cost: ${SystemClock.uptimeMillis() - initStart}")
            // Because the gate required an empty list, the loop below covers exactly this one
            // entry.
            containerEntries.add(containerInstance)
            val containerStart = SystemClock.uptimeMillis()
            containerEntries.forEach {
                AppLog.info("PassportAccountManager start init container: ${it.getContainerName()}")
                val containerInitStart = SystemClock.uptimeMillis()
                try {
                    it.initialize(pasc, pascAdapter, pascCallback)
                    // Set only when initialize returns normally; a failure reported later through
                    // pascCallback does not clear it.
                    containerReady = true
                } catch (e: Exception) {
                    // An Exception from the entry is logged and sent as a client_error stat, and
                    // the loop goes on with containerReady left false.
                    AppLog.error(e)
                    PassportStatLogger.buildLog(
                        "client_error",
                        "ACCOUNT_SDK_INIT_FAILED",
                        "统一账号SDK初始化出现异常:${e.message}",
                        false
                    ).commitAsync()
                }
                AppLog.info("PassportAccountManager container ${it.getContainerName()} init cost: ${SystemClock.uptimeMillis() - containerInitStart}")
            }
            AppLog.info("PassportAccountManager container init total cost: ${SystemClock.uptimeMillis() - containerStart}")
            // Runs whether or not the entry threw, so initComplete alone does not show that the
            // container started.
            initComplete = true
            AppLog.info("PassportAccountManager init complete<<<<")
        }

        /**
         * Coroutine variant of the same start-up, with the same config, adapter bridge, callback
         * and reflective entry creation. It has no re-entry gate, stores no config or adapter,
         * registers no remote config listener, and takes its start time from the caller. It ends
         * by running queued tasks.
         */
        private suspend fun CoroutineScope.initSyc(
            containerConfig: PassportContainerConfig,
            containerAdapter: IPassportContainerAdapter,
            initCallBack: IContainerInitCallBack?,
            serviceFoundStart: Long
        ) {
            val pasc = ContainerConfig.Builder(
                DiablobaseApp.getInstance().application,
                containerConfig.pageType,
                containerConfig.isApplyAppContainer,
                containerConfig.sdkVersion,
                containerConfig.sdkCode,
                containerConfig.bizId,
                containerConfig.appCode,
                containerConfig.envConfig,
            ).build()
            val pascAdapter: IContainerAdapter = object : IContainerAdapter {
                override fun getOldLoginStGetter(): OldLoginStGetter? {
                    return containerAdapter.oldLoginStGetter
                }

                override fun getNativeStateAdapter(): INativeStateAdapter? {
                    return containerAdapter.nativeStateAdapter
                }

                override fun getNavigatorAdapter(): INavigatorAdapter? {
                    return containerAdapter.navigatorAdapter
                }

                override fun getLoginOpenConfig(): LoginOpenConfig? {
                    return containerAdapter.loginOpenConfig
                }

                override fun getMTopParamsAdapter(): IMTopParamsAdapter? {
                    return containerAdapter.mTopParamsAdapter
                }

                override fun getExternalAbilityAdapter(): IExternalAbilityAdapter? {
                    return containerAdapter.externalAbilityAdapter
                }

                override fun getWebContainerAdapter(): IWebContainerAdapter? {
                    return containerAdapter.webContainerAdapter
                }
            }
            val pascCallback = object : IContainerInitCallBack {
                override fun onFailed(code: Int, msg: String) {
                    AppLog.info("PassportAccountManager start init container failed:$code, $msg")
                    initComplete = false
                    initCallBack?.onFailed(code, msg)
                    initListeners.forEach {
                        it.onInitFailed(code, msg)
                    }
                }

                override fun onSuccess(localSessionInfo: LocalSessionInfo) {
                    initComplete = true
                    initCallBack?.onSuccess(localSessionInfo)
                    initListeners.forEach {
                        it.onInitSuccess()
                    }
                }
            }
            val containerInstance = Class.forName(
                "com.r2.diablo.sdk.passport.account.core.PassportEntry",
                false,
                DiablobaseApp.getInstance().application.classLoader
            ).newInstance() as IContainerEntry
            // serviceFoundStart comes from the caller, so this cost includes any work the caller
            // did after taking that time.
            AppLog.info("PassportAccountManager service found cost: ${SystemClock.uptimeMillis() - serviceFoundStart}")
            // With no gate here, each run appends another entry, and the loop below initializes
            // every entry in the list, not only the new one.
            containerEntries.add(containerInstance)
            val containerStart = SystemClock.uptimeMillis()
            containerEntries.forEach {
                AppLog.info("PassportAccountManager start init container: ${it.getContainerName()}")
                val containerInitStart = SystemClock.uptimeMillis()
                try {
                    it.initialize(pasc, pascAdapter, pascCallback)
                    containerReady = true
                } catch (e: Exception) {
                    AppLog.error(e)
                    PassportStatLogger.buildLog(
                        "client_error",
                        "ACCOUNT_SDK_INIT_FAILED",
                        "统一账号SDK初始化出现异常:${e.message}",
                        false
                    ).commitAsync()
                }
                AppLog.info("PassportAccountManager container ${it.getContainerName()} init cost: ${SystemClock.uptimeMillis() - containerInitStart}")
            }
            AppLog.info("PassportAccountManager container init total cost: ${SystemClock.uptimeMillis() - containerStart}")
            initComplete = true
            AppLog.info("PassportAccountManager init complete<<<<")
            // When the queue is non-empty, queued tasks run on the main thread in insertion order,
            // in a coroutine launched in the receiving scope after initComplete is set. An empty
            // queue launches nothing.
            if (pendingTasks.isNotEmpty()) {
                launch(Dispatchers.Main) {
                    pendingTasks.forEach { it() }
                }
            }
        }

        /**
         * Returns the container of the first entry, in insertion order, whose matchNavUri accepts
         * the URI. It returns null when containerReady is false or no entry matches. The pair's
         * first value is always the containerName argument, and the second is whatever
         * getContainer returns for that name, which may be null.
         */
        fun findContainerForUri(uri: Uri, containerName: String): Pair<String, IContainer?>? {
            val isContainerReady = containerReady
            if (!isContainerReady) {
                return null
            }
            containerEntries.forEach {
                if (it.matchNavUri(uri)) {
                    return Pair(containerName, it.getContainer(containerName))
                }
            }
            return null
        }

        /**
         * Ignores any URI and takes the first entry in insertion order: the forEach body returns
         * on its first pass. It returns null when containerReady is false or the list is empty.
         */
        fun getFirstContainer(containerName: String): Pair<String, IContainer?>? {
            val isContainerReady = containerReady
            if (!isContainerReady) {
                return null
            }
            containerEntries.forEach {
                return Pair(containerName, it.getContainer(containerName))
            }
            return null
        }

        /**
         * Passes the adapter straight to the PassportAccount singleton through its service
         * interface. No readiness flag is checked, so this works the same before or after
         * initialize.
         */
        fun setDowngradeAdapter(downgradeAdapter: IDowngradeAdapter?) {
            val pasi: PassportAccountServiceInterface = PassportAccount.getInstance()
            pasi.setDowngradeAdapter(downgradeAdapter)
        }
    }
}
