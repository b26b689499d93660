package com.r2.diablo.sdk.passport.account.member.ui

import android.os.Bundle
import androidx.annotation.DrawableRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.r2.diablo.arch.componnent.gundamx.core.FrameworkFacade
import com.r2.diablo.sdk.passport.account.member.biometric.hasBiometricEncryptedData
import com.r2.diablo.sdk.passport.account.member.config.AccountConfigFetch
import com.r2.diablo.sdk.passport.account.member.service.MainLoginService
import environment.EnvironmentSettings

private var surgeonFlag: com.alibaba.surgeon.bridge.ISurgeon? = null

// 创建新的登录Fragment，支持传入外部参数
fun createMainLoginFragment(form: String?, btnStr: String?, gameId: String?): Fragment? {
    if (com.alibaba.surgeon.instrument.InstrumentAPI.support(surgeonFlag, "-24305146")) {
        return surgeonFlag?.`surgeon$dispatch`("-24305146", arrayOf(form, btnStr, gameId)) as Fragment?
    }
    val framework = FrameworkFacade.getInstance()
    // The safe cast yields null when the loaded fragment is not a MainLoginFragment; arguments are
    // then skipped and null is returned.
    val loginFragment = framework.environment.loadFragment(MainLoginFragment::class.java.name) as? MainLoginFragment
    
    // 传递外部参数到Fragment
    loginFragment?.setBundleArguments(Bundle().apply {
        // The page style is fixed here. btnStr, form and gameId may be null and are stored as null
        // values under their keys.
        putString("pageStyle", "page_style_translation")
        putString("login_btn_str", btnStr)
        putString("scene_type", form)
        putString("game_id", gameId)
    })
    
    return loginFragment
}

/**
 * 检查是否可以触发生物识别登录
 * 包含生物识别开关、设备支持性以及数据存在性的全面判断
 * @return Boolean 是否允许触发生物识别登录
 */
fun isBiometricLoginEnabled(): Boolean {
    if (com.alibaba.surgeon.instrument.InstrumentAPI.support(surgeonFlag, "2043336740")) {
        // A null or non-Boolean result from the dispatch counts as false.
        return surgeonFlag?.`surgeon$dispatch`("2043336740", arrayOf()) as? Boolean? ?: false
    }
    // 1. 检查远程配置开关
    if (!AccountConfigFetch.getInstance().isBiometricLoginEnable()) {
        return false
    }
    // 2. 检查设备支持情况
    val context = EnvironmentSettings.getInstance().getApplication() ?: return false
    val isSupport = MainLoginService.getInstance().checkBiometricSupport(context).isSupport()
    if (!isSupport) {
        return false
    }
    // 3. 检查默认展示开关及生物识别数据存在性
    val isDefaultShowBiometric = AccountConfigFetch.getInstance().isLoginGuideDefaultShowBiometric()
    // All checks must pass. Because of short-circuiting, the stored-data check runs only when
    // default display is on.
    return isDefaultShowBiometric && hasBiometricEncryptedData()
}

// 为 true 时不显示登录弹窗
private var bottomSheetSuppressed: Boolean = false

fun showBottomSheetLogin(
    fragmentManager: FragmentManager?,
    form: String = "default_login",
    @DrawableRes topIcon: Int = 0,
    topIconUrl: String? = ""
) {
    if (com.alibaba.surgeon.instrument.InstrumentAPI.support(surgeonFlag, "1691825198")) {
        surgeonFlag?.`surgeon$dispatch`("1691825198", arrayOf(fragmentManager, form, topIcon, topIconUrl))
        return
    }
    // While suppressed, requests are dropped, not queued; clearing the flag later does not show a
    // missed sheet.
    if (bottomSheetSuppressed) return
    
    // 创建BottomSheet包装器
    val bottomSheet = CustomBottomSheetFragment()
    
    // 创建MainLoginFragment，采用BottomSheetDialog折叠样式
    val framework = FrameworkFacade.getInstance()
    val loginFragment = framework.environment.loadFragment(MainLoginFragment::class.java.name) as? MainLoginFragment
    
    // 传递Bundle参数
    loginFragment?.setBundleArguments(Bundle().apply {
        putString("pageStyle", "bottom_sheet") // 页面样式：BottomSheetDialog折叠样式
        // A topIcon of 0 and a null or empty URL leave their keys out of the bundle entirely.
        if (topIcon != 0) {
            putInt("marketing_icon_res", topIcon)
        }
        if (!topIconUrl.isNullOrEmpty()) {
            putString("marketing_icon_url", topIconUrl)
        }
        putString("scene_type", form)
    })
    
    // 设置登录成功回调
    loginFragment?.setLoginSuccessListener { success ->
        if (com.alibaba.surgeon.instrument.InstrumentAPI.support(surgeonFlag, "-387112264")) {
            surgeonFlag?.`surgeon$dispatch`("-387112264", arrayOf(success))
            return@setLoginSuccessListener
        }
        // A dismiss after state is saved would fail its fragment transaction. A null
        // fragmentManager compares as not false, so nothing is dismissed.
        if (success && fragmentManager?.isStateSaved == false) {
            bottomSheet.dismiss()
        }
    }
    
    // 设置dismiss回调
    loginFragment?.setDismissCallback {
        if (com.alibaba.surgeon.instrument.InstrumentAPI.support(surgeonFlag, "1363519739")) {
            surgeonFlag?.`surgeon$dispatch`("1363519739", arrayOf())
            return@setDismissCallback
        }
        if (fragmentManager?.isStateSaved == false) {
            bottomSheet.dismiss()
        }
    }
    
    // 在BottomSheet中设置原始Fragment
    loginFragment?.let { bottomSheet.setOriginalFragment(it) }
    // 添加折叠样式的DialogFragment
    if (fragmentManager != null && !fragmentManager.isStateSaved) {
        bottomSheet.show(fragmentManager, bottomSheet.tag)
    }
}

/**
 * 设置弹窗是否抑制（不显示）
 * @param suppressed 是否抑制弹窗显示
 */
fun setBottomSheetSuppressed(suppressed: Boolean) {
    if (com.alibaba.surgeon.instrument.InstrumentAPI.support(surgeonFlag, "20414680")) {
        surgeonFlag?.`surgeon$dispatch`("20414680", arrayOf(suppressed))
        return
    }
    bottomSheetSuppressed = suppressed
}
