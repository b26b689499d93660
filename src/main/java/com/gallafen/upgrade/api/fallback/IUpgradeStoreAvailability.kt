package com.gallafen.upgrade.api.fallback

import android.app.Activity
import androidx.annotation.Keep

/**
 * 应用商店可用性查询扩展接口（可选）。
 *
 * 实现本接口后，[UpgradeFallback.isAppStoreAvailable] 才会真正执行商店可用性判断（如 PackageManager 查询）。
 *
 * 教程：
 *  1. 业务方在实现 [IUpgradeFallbackHandler] 的同时额外实现本接口：
 *     ```kotlin
 *     object MyFallbackHandler : IUpgradeFallbackHandler, IUpgradeStoreAvailability {
 *         override fun isAppStoreAvailable(activity: Activity): Boolean {
 *             val intent = Intent(Intent.ACTION_VIEW, Uri.parse("xxxx:///store:"))
 *             return intent.resolveActivity(activity.packageManager) != null
 *         }
 *     }
 *     ```
 *  2. 由于 [UpgradeFallback.handler] 的类型是 `IUpgradeFallbackHandler?`，框架内部会通过
 *     `is` 检查 + 安全强转机制自动回退到 `false`，无需业务方额外处理。
 *
 * 安全保证：
 *  - 即使业务方未实现本接口，框架也不会抛异常，[UpgradeFallback.isAppStoreAvailable] 统一回退到 `false`。
 *  - 即使实现方在执行体内抛异常，框架侧也会吞掉异常并回退到 `false`，不会传播到调用方。
 */
@Keep
interface IUpgradeStoreAvailability {

    /**
     * 查询当前设备是否存在可用的应用商店。
     *
     * 安全约束：实现方内部实现时，需保证 `PackageManager.resolveActivity(..., MATCH_DEFAULT_ONLY)`
     * 调用期间当前 Activity 仍然有效。
     *
     * 返回值含义：
     *  - `true`：当前 Activity 能通过 `xxxx:///store:` 协议解析到可以处理该跳转的 Activity。
     *  - `false`：无法解析（系统无商店或 AndroidManifest 缺少 `<queries>` 声明）。
     */
    fun isAppStoreAvailable(activity: Activity): Boolean
}
