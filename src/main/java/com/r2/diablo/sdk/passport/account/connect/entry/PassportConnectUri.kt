/*
 * Decides whether an incoming Uri or Bundle is a passport connect request and routes it. A request
 * qualifies when its connectType is a registered scheme or "vCode", or when it carries a non-empty
 * vCode. shouldOverrideUrlLoading and transformUnknownUri act only when the connect config flag is
 * on and the connect component supports the Uri. They then navigate in-app, build an outer-connect
 * action, or launch an external ACTION_VIEW activity. Externally launched Uris go into a shared
 * list that isMarkedOuterConnect reads and clearMarkedUris empties. Every function first offers
 * its call to the hot-fix handle and, when the handle supports that function's ID, skips its own
 * body.
 */
package com.r2.diablo.sdk.passport.account.connect.entry

import account.PassportAccount
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.r2.diablo.arch.component.navigation.BundleBuilder
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.base.links.DiablobaseLinksSettings
import com.r2.diablo.sdk.passport.account.connect.imp.PassportConnect
import com.r2.diablo.sdk.passport.account.connect.imp.config.PassportConnectConfig
import com.r2.diablo.sdk.passport.account.core.PassportEntry
import com.r2.diablo.sdk.passport.container_abstract.adapter.INavigatorAdapter
import environment.EnvironmentSettings
import java.util.concurrent.CopyOnWriteArrayList

// 热修复框架的派发句柄
private var surgeonFlag: ISurgeon? = null

fun Uri.isPassportConnect(): Boolean {
    surgeonFlag.let{
        if (InstrumentAPI.support(it, "1282487982")) {return it!!.`surgeon$dispatch`("1282487982", arrayOf<Any?>(this)) as Boolean}
    }
    // Either branch is enough: for example ?connectType=vCode passes through the second check even
    // when "vCode" is not a registered scheme.
    return PassportConnectConfig.getRegisteredSchemes().contains(getQueryParameter("connectType")) ||
            isPassportVCodeConnect()
}

fun Bundle.isPassportConnect(): Boolean {
    surgeonFlag.let{
        if (InstrumentAPI.support(it, "1833711995")) {return it!!.`surgeon$dispatch`("1833711995", arrayOf<Any?>(this)) as Boolean}
    }
    // Same rule as the Uri version, but it reads connectType and vCode from the Bundle's string
    // values.
    return PassportConnectConfig.getRegisteredSchemes().contains(getString("connectType")) ||
            isPassportVCodeConnect()
}

/**
 * Copy-on-write lets readers check membership without locking while writers add or clear. add does
 * not check for duplicates, so the same Uri can appear more than once.
 */
private val markedUris = CopyOnWriteArrayList<Uri>()

fun Uri.markOuterConnectSuccess(){
    surgeonFlag.let{
        if (InstrumentAPI.support(it, "-614499389")) {it!!.`surgeon$dispatch`("-614499389", arrayOf<Any?>(this)) }else {
            // Only Uris the connect component supports are recorded, so isMarkedOuterConnect stays
            // false for any other Uri.
            if (PassportAccount.getInstance().connectComponent.isSupportScheme(this)) {
                markedUris.add(this)
            }
        }
    }
}

/**
 * Uri跳转重定向处理：跳转是否被内部拦截
 *
 * @param jumpCall 跳转回调(外部无需传入)
 * @return 是否拦截跳转
 */
fun Uri.shouldOverrideUrlLoading(jumpCall : ((Uri) -> Boolean)? = null): Pair<Boolean, Boolean?> {
    surgeonFlag.let{
        if (InstrumentAPI.support(it, "-493922205")) {return it!!.`surgeon$dispatch`("-493922205", arrayOf<Any?>(this, jumpCall)) as Pair<Boolean, Boolean?>}
    }
    // When either check fails, the result is (false, null), which tells the caller that nothing
    // was intercepted.
    if (PassportConnectConfig.isEnablePassportIdConnect() &&
        PassportAccount.getInstance().connectComponent.isSupportScheme(this)
    ) {
        if (isPassportConnect()) {
            val navigatorAdapter: INavigatorAdapter? = PassportEntry.getContainerAdapter().navigatorAdapter
            // Order of precedence: the jumpCall result if one is given. Otherwise the navigator
            // adapter's navUrl, and Navigation.jumpTo when there is no adapter or navUrl yields
            // null. The returned pair is (intercepted, navigation result).
            val callResult: Boolean? = jumpCall?.invoke(this) ?: let {
                navigatorAdapter?.navUrl(this, Bundle())
                    ?: Navigation.jumpTo(this, Bundle())
            }
            return true to callResult
        }
    }
    return false to null
}

/**
 * Uri转换跳转Action
 *
 * @return 跳转Action
 */
fun Uri.toPassportOuterConnectAction(): Navigation.Action? {
    surgeonFlag.let{
        if (InstrumentAPI.support(it, "-1588005414")) {return it!!.`surgeon$dispatch`("-1588005414", arrayOf<Any?>(this)) as Navigation.Action?}
    }
    // The action has no target and carries the whole Uri string under "connectUri". It returns
    // null when the flag is off.
    if (PassportConnectConfig.isEnablePassportIdConnect()) {
        val args = BundleBuilder()
            .putString("connectUri", toString())
            .create()
        return Navigation.Action(null, args)
    }
    return null
}

/**
 * 转换无法识别Uri：无法识别Uri跳转
 *
 * @param jumpCall 跳转回调
 * @return 是否无法识别Uri与跳转Action
 */
fun Uri.transformUnknownUri(jumpCall : ((Uri) -> Unit)? = null): Pair<Boolean, Navigation.Action?> {
    surgeonFlag.let{
        if (InstrumentAPI.support(it, "-669547975")) {return it!!.`surgeon$dispatch`("-669547975", arrayOf<Any?>(this, jumpCall)) as Pair<Boolean, Navigation.Action?>}
    }
    if (PassportConnectConfig.isEnablePassportIdConnect() &&
        PassportAccount.getInstance().connectComponent.isSupportScheme(this)
    ) {
        if (isPassportOuterConnect()) {
            // Every recorded external launch is dropped as soon as an outer connect Uri is
            // handled.
            clearMarkedUris()
            return true to toPassportOuterConnectAction()
        } else {
            try {
                // jumpCall returns Unit, which is never null, so the fallback runs only when no
                // jumpCall is given. Starting an activity from the application context needs
                // FLAG_ACTIVITY_NEW_TASK.
                jumpCall?.invoke(this) ?: let {
                    EnvironmentSettings.getInstance().application.startActivity(
                        Intent(Intent.ACTION_VIEW, this).apply {
                            addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        }
                    )
                }
                // The Uri is marked only if the launch did not throw. A failed launch is swallowed
                // and still returns (true, null).
                markOuterConnectSuccess()
            } catch (e: Throwable) {
                // 跳转失败时忽略
            }
            return true to null
        }
    }
    return false to null
}

/**
 * Bundle扩展：忽略Passport连接
 *
 * @return Bundle
 */
fun Bundle.ignorePassportConnect(): Bundle {
    surgeonFlag.let{
        if (InstrumentAPI.support(it, "-801831981")) {return it!!.`surgeon$dispatch`("-801831981", arrayOf<Any?>(this)) as Bundle}
    }
    // Writes a marker that isPassportConnectIgnore reads back. It changes the receiver in place
    // and returns it, so calls can be chained.
    putBoolean("connectIgnore", true)
    return this
}

/**
 * Bundle扩展：是否Passport连接忽略
 *
 * @return Passport连接是否忽略
 */
fun Bundle.isPassportConnectIgnore(): Boolean {
    surgeonFlag.let{
        if (InstrumentAPI.support(it, "148879341")) {return it!!.`surgeon$dispatch`("148879341", arrayOf<Any?>(this)) as Boolean}
    }
    // getBoolean returns false for a missing key, so Bundles never marked are not ignored.
    return getBoolean("connectIgnore")
}

/**
 * Uri扩展：是否外链Passport连接
 *
 * @return 是否有效的Passport外链Scheme
 */
fun Uri.isPassportOuterConnect(): Boolean {
    surgeonFlag.let{
        if (InstrumentAPI.support(it, "-1262763689")) {return it!!.`surgeon$dispatch`("-1262763689", arrayOf<Any?>(this)) as Boolean}
    }
    // For example, ?connectType=outer gives true only while the connect flag is enabled.
    return PassportConnectConfig.isEnablePassportIdConnect() &&
            "outer" == this.getQueryParameter("connectType")
}

/**
 * Uri扩展：是否Passport验证码连接
 *
 * @return 是否有效的Passport验证码Scheme
 */
fun Uri.isPassportVCodeConnect(): Boolean {
    surgeonFlag.let{
        if (InstrumentAPI.support(it, "-246823601")) {return it!!.`surgeon$dispatch`("-246823601", arrayOf<Any?>(this)) as Boolean}
    }
    // For example, ?vCode=123 is true. ?vCode= is empty, so the result falls to the connectType
    // check.
    return this.getQueryParameter("vCode").isNullOrEmpty().not() ||
            "vCode" == this.getQueryParameter("connectType")
}

/**
 * Bundle扩展：是否Passport验证码连接
 *
 * @return 是否有效的Passport验证码Scheme
 */
fun Bundle.isPassportVCodeConnect(): Boolean {
    surgeonFlag.let{
        if (InstrumentAPI.support(it, "1044095964")) {return it!!.`surgeon$dispatch`("1044095964", arrayOf<Any?>(this)) as Boolean}
    }
    return this.getString("vCode").isNullOrEmpty().not() ||
            "vCode" == this.getString("connectType")
}
/**
 * 是否标记外链Passport连接
 *
 * @return 是否标记外链Passport连接
 */
fun Uri?.isMarkedOuterConnect(): Boolean {
    surgeonFlag.let{
        if (InstrumentAPI.support(it, "371720294")) {return it!!.`surgeon$dispatch`("371720294", arrayOf<Any?>(this)) as Boolean}
    }
    // A null receiver is always false. Membership uses Uri equality, so only an equal Uri from
    // markOuterConnectSuccess matches.
    return if (this != null) markedUris.contains(this) else false
}

/**
 * 清空标记的uri
 */
fun clearMarkedUris() {
    surgeonFlag.let{
        if (InstrumentAPI.support(it, "1479752443")) {
            it!!.`surgeon$dispatch`("1479752443", arrayOf<Any?>())
            return
        }
    }
    markedUris.clear()
}

fun DiablobaseLinksSettings.Builder.withPassportConnectInterceptor(): DiablobaseLinksSettings.Builder {
    surgeonFlag.let{
        if (InstrumentAPI.support(it, "46522826")) {return it!!.`surgeon$dispatch`("46522826", arrayOf<Any?>(this)) as DiablobaseLinksSettings.Builder}
    }
    // Copies the builder's schema into the connect config and returns the same builder for
    // chaining.
    PassportConnectConfig.setScheme(schema)
    return this
}
