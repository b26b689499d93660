/*
 * Declares the view of one incoming connect request: flags on its source and validity, its target
 * and scene, and the steps that extract a verification code and open the target.
 */
package com.r2.diablo.sdk.passport.account.connect.export

import android.content.pm.ResolveInfo
import com.r2.diablo.sdk.passport.account.connect.imp.model.SceneType

/**
 * Reads one connect request: its target, its scene, its verification code, and opens its URL.
 */
interface IPassportConnectHandler {

    val isValid: Boolean

    val isOuter: Boolean

    val isInner: Boolean

    val isUnexpectedOuter: Boolean

    val url: String?

    val isTargetComponentExist: Boolean

    val sceneType: SceneType

    val isVCode: Boolean

    /**
     * Both this check and isSwitchConnect take the current passport id, which may be null.
     */
    fun isSameConnect(passportId: String?): Boolean

    fun isSwitchConnect(passportId: String?): Boolean

    fun extractVCode(): String?

    fun buildVCodeUrl(vCode: String, passportId: String?): String

    fun jumpTo(): Boolean

    fun targetAppName(): String?

    fun findTargetComponent(): ResolveInfo?
}
