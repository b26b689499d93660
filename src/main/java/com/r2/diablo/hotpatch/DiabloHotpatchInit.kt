/*
 * Initializes hot patching in two steps: an optional update SDK setup driven by the builder's
 * config, then an attempt to apply an instant patch. The update SDK is set up only when the
 * current process name equals the package name. In that case PatchManager is initialized
 * synchronously, and the SDK itself starts later on PatchManager.runAsync.
 */
package com.r2.diablo.hotpatch

import android.content.Context
import com.android.alibaba.ip.server.InstantPatcher
import com.taobao.update.UpdateSDK
import com.taobao.update.a_2
import com.taobao.update.b_2
import com.taobao.update.instantpatch.InstantPatchUpdater
import patch.PatchManager
import process.ProcessNameUtils

/**
 * 使用 Builder 模式初始化
 *
 * @param context Application 上下文
 * @param builder Hotpatch 配置构建器
 */
fun initWithBuilder(context: Context, builder: DiabloHotpatchBuilder) {
    val config = builder.config
    // With no config the update SDK is skipped, but the instant patch is still applied below.
    if (config != null) {
        updateSdkInit(config.toUpdateConfig(), builder.patchUpdateListener, builder.updateBuilderInit)
    }

    // Runs in every process and can run before the async update work started above has finished.
    applyInstantPatch(context)
}

/**
 * 使用 lambda 函数配置初始化（Kotlin DSL 风格）
 *
 * @param context Application 上下文
 * @param init 配置初始化函数
 */
fun init(context: Context, init: DiabloHotpatchBuilder.() -> Unit) {
    val builder = DiabloHotpatchBuilder()
    // The caller's lambda fills the builder before initWithBuilder reads its config.
    builder.init()
    initWithBuilder(context, builder)
}

private fun updateSdkInit(
    config: a_2,
    patchUpdateListener: DPatchListener?,
    builderInit: (b_2.() -> Unit)?
) {
    // 仅在主进程（进程名与包名一致）中初始化更新 SDK
    PatchManager.processName = ProcessNameUtils.getProcessName(config.a)
    val packageName = config.a.packageName
    if (PatchManager.processName != packageName) {
        return
    }

    PatchManager.init(config.a, config)

    PatchManager.runAsync {
        runUpdateSdk(config, builderInit, patchUpdateListener)
    }
}

private fun runUpdateSdk(
    config: a_2,
    function: (b_2.() -> Unit)?,
    listener: DPatchListener?
) {
    val builder = b_2(config)
    // When the config comes from toUpdateConfig, g holds HotpatchConfig's showDialog flag.
    if (config.g) {
        builder.a()
    }
    // Caller customization runs after the built-in setup and before UpdateSDK reads the builder,
    // so it can override that setup.
    function?.invoke(builder)
    UpdateSDK(builder).a(builder)
    // The listener is wrapped and registered only after UpdateSDK has been constructed and called.
    listener?.let { InstantPatchUpdater.instance().patchProcessListener(UpdateSdkInitListener(it)) }
}

private fun applyInstantPatch(context: Context) {
    try {
        InstantPatcher.create(context).applyPatch()
    } catch (e: Exception) {
        // 应用补丁失败时忽略
    }
}
