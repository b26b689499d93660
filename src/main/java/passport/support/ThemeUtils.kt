package passport.support

import android.content.Context
import androidx.annotation.StyleRes
import androidx.appcompat.view.ContextThemeWrapper
import androidx.fragment.app.Fragment
import com.r2.diablo.sdk.passport.account.core.PassportEntry
import com.r2.diablo.sdk.passport.account.member.StyleResources

/*
 * 账号 SDK 主题工具，统一管理主题获取逻辑
 */

/**
 * 获取账号 SDK 的主题资源 ID
 *
 * 优先级：
 * 1. ContainerAdapter.getLoginOpenConfig().getTheme()（最高优先级，支持外部配置）
 * 2. GameManager 应用: StyleResources.defaultTheme
 * 3. JYM 应用: StyleResources.jymTheme
 * 4. Biubiu 应用: StyleResources.biubiuTheme
 * 5. Others: StyleResources.defaultTheme
 */
@StyleRes
fun getThemeResId(): Int {
    // 从 PassportEntry 获取外部配置的主题
    val containerAdapter = PassportEntry.getContainerAdapter()
    // A missing adapter, config or theme all come out as 0, and Android never assigns 0 to a
    // resource, so 0 means "not configured".
    val themeResId = containerAdapter?.getLoginOpenConfig()?.theme ?: 0

    if (themeResId != 0) {
        return themeResId
    }

    // 若外部未配置主题，则基于应用名判断
    return when {
        isGameManagerApp() -> StyleResources.defaultTheme
        isJymApp() -> StyleResources.jymTheme
        isBiubiuApp() -> StyleResources.biubiuTheme
        else -> StyleResources.defaultTheme
    }
}

/**
 * 创建带主题的 ContextThemeWrapper
 */
fun createThemeContext(context: Context): ContextThemeWrapper {
    return ContextThemeWrapper(context, getThemeResId())
}

/**
 * 为 Fragment 获取主题化的 Context
 */
fun Fragment.getThemeContext(): ContextThemeWrapper {
    // requireContext() throws when the Fragment is not attached, so only call this while it is
    // attached.
    return ContextThemeWrapper(requireContext(), getThemeResId())
}

/**
 * The login pages reach the helpers above as ThemeUtils.getThemeContext(fragment) and
 * ThemeUtils.createThemeContext(context).
 */
object ThemeUtils {
    @JvmStatic
    fun getThemeContext(fragment: Fragment): ContextThemeWrapper = fragment.getThemeContext()

    @JvmStatic
    fun createThemeContext(context: Context): ContextThemeWrapper = passport.support.createThemeContext(context)
}
