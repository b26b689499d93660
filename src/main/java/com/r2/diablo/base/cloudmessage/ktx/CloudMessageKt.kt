/*
 * Adds Kotlin helpers for messaging: a lambda-based builder for settings and a Diablobase accessor
 * for the default messaging instance, which always comes from getInstance.
 */
@file:JvmName("CloudMessageKt")

package com.r2.diablo.base.cloudmessage.ktx

import com.r2.diablo.base.Diablobase
import com.r2.diablo.base.cloudmessage.DiablobaseMessagingSettings
import com.r2.diablo.base.cloudmessage.DiablobaseMesssaging

/**
 * Kotlin extensions for DiablobaseMesssaging functionality.
 */

@PublishedApi
internal const val LIBRARY_NAME: String = "diablo-cloudmessage-ktx"

/**
 * Inline, so the lambda body is copied into the caller and no function object is allocated.
 */
@Suppress("FunctionName")
inline fun messagingSettings(init: DiablobaseMessagingSettings.Builder.() -> Unit): DiablobaseMessagingSettings {
    val builder = DiablobaseMessagingSettings.Builder()
    // init runs with the builder as receiver, so every setter it calls is applied before build.
    builder.init()
    return builder.build()
}

/**
 * Gets the default [DiablobaseMesssaging] instance.
 */
fun Diablobase.getCloudMessage(): DiablobaseMesssaging = DiablobaseMesssaging.getInstance()
