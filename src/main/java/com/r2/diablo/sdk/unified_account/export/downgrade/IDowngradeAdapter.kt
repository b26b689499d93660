/*
 * Exposes the member, security, connect and oauth passport services to callers, while a subclass
 * supplies the fallback implementations through the protected abstract properties. Each public
 * property reads a lazy delegate, so the subclass getter runs only on first access and its result
 * is reused after that.
 */
package com.r2.diablo.sdk.unified_account.export.downgrade

import androidx.annotation.Keep
import com.r2.diablo.sdk.unified_account.export.service.PassportConnectInterface
import com.r2.diablo.sdk.unified_account.export.service.PassportMemberInterface
import com.r2.diablo.sdk.unified_account.export.service.PassportOauthInterface
import com.r2.diablo.sdk.unified_account.export.service.PassportSecurityInterface

@Keep
abstract class IDowngradeAdapter {
    val memberComponent: PassportMemberInterface
        get() = memberComponentDelegate.value
    /**
     * The lazy block waits until first use to read memberDowngrade, so it is not read while this
     * base class is still being constructed and a subclass's fields are not yet set. The default
     * lazy mode is synchronized.
     */
    private val memberComponentDelegate: Lazy<PassportMemberInterface> =
        lazy { memberDowngrade }

    protected abstract val memberDowngrade: PassportMemberInterface

    val securityComponent: PassportSecurityInterface
        get() = securityComponentDelegate.value
    private val securityComponentDelegate: Lazy<PassportSecurityInterface> =
        lazy { securityDowngrade }

    protected abstract val securityDowngrade: PassportSecurityInterface

    val connectComponent: PassportConnectInterface
        get() = connectComponentDelegate.value
    private val connectComponentDelegate: Lazy<PassportConnectInterface> =
        lazy { connectDowngrade }

    protected abstract val connectDowngrade: PassportConnectInterface

    val oauthComponent: PassportOauthInterface
        get() = oauthComponentDelegate.value
    private val oauthComponentDelegate: Lazy<PassportOauthInterface> =
        lazy { oauthDowngrade }

    protected abstract val oauthDowngrade: PassportOauthInterface

}
