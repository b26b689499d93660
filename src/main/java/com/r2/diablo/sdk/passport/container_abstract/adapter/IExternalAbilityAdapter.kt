/*
 * Host hooks; the ability methods answer through a callback, so the host may reply later.
 */
package com.r2.diablo.sdk.passport.container_abstract.adapter

import androidx.fragment.app.Fragment

/** Abilities of the host app that the passport container uses. */
interface IExternalAbilityAdapter {
    /**
     * Environment values of the host app, as key-value strings.
     */
    fun loadAppEnvEnvironment(): HashMap<String, String>
    /**
     * Returns null when the host cannot supply the named fragment.
     */
    fun loadFragment(clsName: String): Fragment?
    fun downloadFile(url: String, path: String, callback: IGetAbilityExecuteCallback)
    fun getOaid(callback: IGetAbilityExecuteCallback)
    fun getUmidToken(callback: IGetAbilityExecuteCallback)
    fun getUtdid(callback: IGetAbilityExecuteCallback)
}
