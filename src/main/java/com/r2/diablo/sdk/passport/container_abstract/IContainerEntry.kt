/*
 * Contract for a container manager that is set up from a config and adapter, then answers
 * navigation and container lookups.
 */
package com.r2.diablo.sdk.passport.container_abstract

import android.net.Uri

import com.r2.diablo.arch.component.navigation.Navigation

import containerconfig.ContainerConfig

/**
 * 对外暴露的容器管理器接口
 */
interface IContainerEntry {

    /**
     * The outcome arrives through callback.onSuccess or onFailed, not a return value.
     */
    fun initialize(passportContainerConfig: ContainerConfig, containerAdapter: IContainerAdapter, callback: IContainerInitCallBack)
    fun navIntercept(action: Navigation.Action)
    fun getContainer(containerName: String): IContainer?
    fun matchNavUri(uri: Uri): Boolean
    fun getContainerName(): String
    fun isEnabled(): Boolean
    fun isAvailable(): Boolean
}
