/*
 * Collects update settings, with defaults fixed in init, and copies them field by field onto a new
 * a_2 in build(). The defaults enable auto restart, forced update, the dialog and the UI. They
 * also set a 5000 ms timeout, four UI implementation classes and a 200 ms progress interval. Apart
 * from the constructor's application, only the cache path can be set from outside, through
 * setCachePath, before build() is called.
 */
package com.r2.diablo.hotpatch

import android.app.Application
import com.taobao.update.a_2
import com.taobao.update.adapter.Log
import com.taobao.update.adapter.NativeLibUpdateListener
import com.taobao.update.adapter.ThreadExecutor
import com.taobao.update.adapter.impl.UIConfirmImpl
import com.taobao.update.adapter.impl.UINotifyImpl
import com.taobao.update.adapter.impl.UISysNotifyImpl
import com.taobao.update.adapter.impl.UIToastImpl
import appcontext.AppContextHolder

class UpdateConfigBuilder(
    private var application: Application? = null
) {

    private var appKey: String? = null
    private var appSecret: String? = null
    private var cachePath: String? = null
    private var appName = ""
    private var appIcon = 0
    private var autoRestart = false
    private var forceUpdate = false

    private var retryCount = 0
    private var timeoutMillis = 0
    private var showDialog = false
    private var silentInstall = false
    private var allowMobileData = false
    private var checkOnStart = false
    private var debugMode = false
    private var keepOldPatch = false
    private var showProgress = false
    private var toastUiClass: Class<*>? = null;

    private var notifyUiClass: Class<*>? = null

    private var sysNotifyUiClass: Class<*>? = null

    private var confirmUiClass: Class<*>? = null;

    private var logger: Log? = null

    private var threadExecutor: ThreadExecutor? = null

    private var nativeLibListener: NativeLibUpdateListener? = null;

    private var enableUi = false

    private var progressIntervalMs: Int = 0

    init {
        // The icon is read from the global application holder, not the constructor argument, so
        // the holder must be set up even when an application is passed in.
        appIcon = AppContextHolder.getInstance().application.applicationInfo.icon
        autoRestart = true
        forceUpdate = true
        timeoutMillis = 5000
        showDialog = true
        toastUiClass = UIToastImpl::class.java
        notifyUiClass = UINotifyImpl::class.java
        sysNotifyUiClass = UISysNotifyImpl::class.java
        confirmUiClass = UIConfirmImpl::class.java
        enableUi = true
        progressIntervalMs = 200

        // A null application or a label resource of 0 leaves appName empty instead of attempting a
        // string lookup.
        val applicationLabelRes = application?.applicationInfo?.labelRes ?: 0
        appName = if (applicationLabelRes == 0) {
            ""
        } else {
            application?.getString(applicationLabelRes) ?: ""
        }
    }

    /**
     * Each call makes a fresh a_2 from the current field values, so a cache path set beforehand is
     * included and later changes do not affect configs already built.
     */
    fun build(): a_2 {
        val config = a_2(application)
        config.b = appKey
        config.c = appSecret
        config.d = cachePath
        config.e = appName
        config.f = appIcon
        config.g = autoRestart
        config.h = forceUpdate
        config.i = retryCount
        config.j = timeoutMillis
        config.k = showDialog
        config.l = silentInstall
        config.m = allowMobileData
        config.n = checkOnStart
        config.o = debugMode
        config.p = keepOldPatch
        config.q = showProgress

        config.r = toastUiClass
        config.s = notifyUiClass
        config.t = sysNotifyUiClass
        config.u = confirmUiClass

        config.v = logger
        config.w = threadExecutor
        config.x = nativeLibListener

        config.y = enableUi
        config.z = progressIntervalMs

        return config
    }

    /**
     * Null is accepted and is copied as-is into the next config that build() creates.
     */
    fun setCachePath(cachePath: String?) {
        this.cachePath = cachePath
    }
}
