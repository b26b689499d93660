/*
 * Wraps a PassportConnectInfo for a cross-app connect request and works by reading and changing
 * that object. On construction it fills missing target fields from the URL's query string and,
 * when a vCode is present, from the container config. Its properties classify the request (valid,
 * outer or inner, scene type) from connectType, url and vCode. buildVCodeUrl writes the vCode,
 * passport id and a rewritten url back into connectInfo, so later reads of url, isVCode and
 * sceneType see the new values. jumpTo navigates to that url, and the package manager lookups find
 * the receiving activity and its label.
 */
package com.r2.diablo.sdk.passport.account.connect.imp

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Bundle

import biometric.SafeExt
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.base.DiablobaseApp
import com.r2.diablo.sdk.passport.account.base.log.PassportLogger
import com.r2.diablo.sdk.passport.account.connect.entry.clearMarkedUris
import com.r2.diablo.sdk.passport.account.connect.entry.ignorePassportConnect
import com.r2.diablo.sdk.passport.account.connect.entry.isMarkedOuterConnect
import com.r2.diablo.sdk.passport.account.connect.export.IPassportConnectHandler
import com.r2.diablo.sdk.passport.account.connect.imp.config.PassportConnectConfig
import com.r2.diablo.sdk.passport.account.connect.imp.model.SceneType
import com.r2.diablo.sdk.passport.account.core.PassportEntry
import connect.model.PassportConnectInfo

import java.util.Locale

class PassportConnectHandler(connectInfo: PassportConnectInfo) : IPassportConnectHandler {

    /**
     * Declared before init because Kotlin runs initializers in declaration order, and init reads
     * this field through isValid and url.
     */
    private val connectInfo = connectInfo

    /**
     * Query parameters are applied first, so the container config below only fills targets the URL
     * left empty.
     */
    init {
        // 完善通道机信息
        if (isValid) {
            with(Uri.parse(connectInfo.url)) {
                if (connectInfo.targetAppCode.isNullOrEmpty()) {
                    // Only empty fields are overwritten; a missing parameter makes
                    // getQueryParameter return null, so the field stays null.
                    connectInfo.targetAppCode = getQueryParameter("targetAppCode")
                }
                if (connectInfo.targetBizId.isNullOrEmpty()) {
                    connectInfo.targetBizId = getQueryParameter("targetBizId")
                }
                if (connectInfo.connectScene.isNullOrEmpty()) {
                    connectInfo.connectScene = getQueryParameter("connectScene")
                }
                if (connectInfo.traceId.isNullOrEmpty()) {
                    // vTid and vPid are the same keys buildVCodeUrl appends, so a rebuilt URL
                    // feeds them back in here.
                    connectInfo.traceId = getQueryParameter("vTid")
                }
                if (connectInfo.passportId.isNullOrEmpty()) {
                    connectInfo.passportId = getQueryParameter("vPid")
                }
            }
        }

        // 生效 v code
        if (isVCode) {
            if (connectInfo.targetAppCode.isNullOrEmpty()) {
                connectInfo.targetAppCode = PassportEntry.getContainerConfig()?.appCode
            }
            if (connectInfo.targetBizId.isNullOrEmpty()) {
                connectInfo.targetBizId = PassportEntry.getContainerConfig()?.bizId
            }
            // Set whenever a vCode is present, even if both targets were already filled.
            connectInfo.isOverrideTarget = true
        }
    }

    override val isValid: Boolean
        get() {
            val url = url
            if (url.isNullOrEmpty()) {
                return false
            }
            with(Uri.parse(url)) {
                if (scheme.isNullOrEmpty() && authority.isNullOrEmpty()) {
                    return false
                }
            }
            return true
        }

    override val isOuter: Boolean
        get() {
            return connectInfo.connectType?.lowercase(Locale.getDefault()) == "outer"
        }

    override val isInner: Boolean
        get() {
            return connectInfo.connectType?.lowercase(Locale.getDefault()) == "inner"
        }

    /**
     * A relative URL has a null scheme, which is not in the support list, so it counts as
     * unexpected.
     */
    override val isUnexpectedOuter: Boolean
        get() {
            val url = url
            if (url.isNullOrEmpty()) {
                return true
            }
            val uri =  Uri.parse(url)
            return !(PassportConnectConfig.getSupportSchemes().contains(uri.scheme))
        }

    override val url: String?
        get() = connectInfo.url

    override val isTargetComponentExist: Boolean
        get() = findTargetComponent() != null

    /**
     * The vCode check comes first, so a request with a vCode is CONNECT_BY_V_CODE even with no
     * targets. A null or unknown connectType falls to CONNECT_INNER_BY_SESSION.
     */
    override val sceneType: SceneType
        get() {
            if (isVCode) {
                return SceneType.CONNECT_BY_V_CODE
            } else if (connectInfo.targetAppCode.isNullOrEmpty() && connectInfo.targetBizId.isNullOrEmpty() && connectInfo.connectScene.isNullOrEmpty()) {
                return SceneType.NO_ACTION
            } else if (isOuter) {
                return SceneType.CONNECT_OUTER_WITH_V_CODE
            } else {
                return SceneType.CONNECT_INNER_BY_SESSION
            }
        }

    /**
     * A new SafeExt is built on each read, getting the attach callback only when the request waits
     * for attach.
     */
    val safeExt: SafeExt
        get() = SafeExt(connectInfo.connectLoading.setter, { isAuth ->
            PassportConnect.stat().onTryAuthStart(connectInfo, isAuth)
        }, if (connectInfo.isWaitAttach())  ConnectLoginTask.getAttachCallback() else null)

    override val isVCode: Boolean
        get() = extractVCode().isNullOrEmpty().not()

    val loading: PassportConnectLoading
        get() = connectInfo.connectLoading

    /**
     * Returns false without a vCode or a carried passport id, so a null argument against a stored
     * id gives false.
     */
    override fun isSameConnect(passportId: String?): Boolean {
        if (!isVCode) { return false }

        // 本次带过来的 passportId 为空，表示尚未获取 passportId 信息，无法切换，不做干涉
        if (connectInfo.passportId.isNullOrEmpty()) {
            return false
        }

        return connectInfo.passportId == passportId
    }

    /**
     * Both ids must be non-empty and differ. An empty id on either side means no switch.
     */
    override fun isSwitchConnect(passportId: String?): Boolean {
        if (!isVCode) { return false }

        // 本次带过来的 passportId 为空，表示尚未获取 passportId 信息，无法切换，不做干涉
        if (connectInfo.passportId.isNullOrEmpty() || passportId.isNullOrEmpty()) {
            return false
        }

        return connectInfo.passportId != passportId
    }

    override fun extractVCode(): String? {
        return connectInfo.vCode
    }

    /**
     * Mutates connectInfo: afterwards isVCode is true and url holds the new string.
     */
    override fun buildVCodeUrl(vCode: String, passportId: String?): String {
        connectInfo.vCode = vCode
        connectInfo.passportId = passportId
        // A null url becomes empty, so the result is only the query string.
        val url = connectInfo.url.orEmpty()
        with(Uri.parse(url).buildUpon()) {
            appendQueryParameter("vCode", vCode)
            if (passportId.isNullOrEmpty().not()) {
                appendQueryParameter("vPid", passportId)
            }
            connectInfo.traceId.let {
                if(it.isNullOrEmpty().not()) {
                    appendQueryParameter("vTid", it)
                }
            }
            connectInfo.connectScene.let {
                if(it.isNullOrEmpty().not()) {
                    appendQueryParameter("connectScene", it)
                }
            }
            // 移除连接类型
            connectInfo.url = build().toString().replace("connectType=outer", "")
            return connectInfo.url!!
        }
    }

    override fun jumpTo(): Boolean {
        // If connectType is not a registered scheme, nothing is navigated and the call reports
        // true.
        if (!PassportConnectConfig.getRegisteredSchemes().contains(connectInfo.connectType)) {
            return true
        }

        PassportLogger.debug("PassportConnect#互通发生跳转：${connectInfo.connectType}, ${connectInfo.url}")
        val bundle = Bundle().ignorePassportConnect()
        with(Uri.parse(url)) {
            // Marks are cleared before navigating and before isMarkedOuterConnect is checked
            // below.
            clearMarkedUris()
            // Navigation.jumpTo is used when there is no navigator adapter or its navUrl yields
            // null.
            var jumpStatus = PassportEntry.getContainerAdapter().getNavigatorAdapter()?.navUrl(this, bundle) ?: Navigation.jumpTo(this, bundle);

            // 跳转失败时，外部互通且目标组件存在或已标记，视为跳转成功
            if (jumpStatus.not() && "outer" == connectInfo.connectType) {
                // Only supported schemes qualify, and isTargetComponentExist queries the package
                // manager again.
                if (PassportConnectConfig.getSupportSchemes().contains(this.scheme) && (isTargetComponentExist || this.isMarkedOuterConnect())) {
                    return true
                }
            }

            return jumpStatus
        }
    }

    /**
     * Only outer requests get a name. The installed app's label is preferred, then the configured
     * name for targetAppCode; otherwise null.
     */
    override fun targetAppName(): String? {
        if (isOuter) {
            targetAppNameByIntent()?.also {
                return it
            }

            connectInfo.targetAppCode?.also {
                return PassportConnectConfig.getAppNameByCode(it)
            }
        }

        return null
    }

    private fun targetAppNameByIntent(): String? {
        if (isOuter) {
            val resolveInfo = findTargetComponent()
            resolveInfo?.apply {
                // 获取应用程序的包名
                val packageName = activityInfo.packageName
                // 获取 PackageManager 实例
                val packageManager = DiablobaseApp.getInstance().application.packageManager
                // A package that cannot be found gives null here, and the method then returns
                // null.
                val applicationInfo : ApplicationInfo? = try {
                    packageManager.getApplicationInfo(packageName, 0)
                } catch (e : PackageManager.NameNotFoundException) {
                    null
                }
                applicationInfo?.also {
                    // 获取应用程序的显示名称
                    val appName = packageManager.getApplicationLabel(it).toString()
                    PassportLogger.info("TAG", "Target App Name: $appName")
                    return appName
                }
            }
        }
        return null
    }

    // 通过 intent 查找对应的 component 组件
    override fun findTargetComponent(): ResolveInfo? {
        // runCatching turns any failure from parsing or the package manager into null.
        // MATCH_DEFAULT_ONLY limits matches to activities in the default category, and only the
        // first match is used when several apps handle the URL.
        return runCatching {
            val intent = Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse(url)
            }
            val packageManager: PackageManager = DiablobaseApp.getInstance().application.packageManager
            packageManager.queryIntentActivities(intent,  PackageManager.MATCH_DEFAULT_ONLY).firstOrNull()
        }.getOrNull()
    }
}
