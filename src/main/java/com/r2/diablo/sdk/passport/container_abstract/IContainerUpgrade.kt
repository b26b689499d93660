/*
 * Exposes only the initialize step, with the same parameters and callback-based result as
 * IContainerEntry.initialize.
 */
package com.r2.diablo.sdk.passport.container_abstract

import androidx.annotation.Keep

import containerconfig.ContainerConfig

@Keep
interface IContainerUpgrade {

    fun initialize(passportContainerConfig: ContainerConfig, containerAdapter: IContainerAdapter, callback: IContainerInitCallBack)
}
