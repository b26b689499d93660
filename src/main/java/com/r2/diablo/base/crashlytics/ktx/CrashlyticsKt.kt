/*
 * Adds Kotlin helpers for crash reporting: a lambda-configured settings builder, a custom-keys
 * block and an accessor for the default instance. The settings helper makes a fresh Builder, runs
 * the lambda on it, then builds.
 */
@file:JvmName("CrashlyticsKt")

package com.r2.diablo.base.crashlytics.ktx

import com.r2.diablo.base.Diablobase
import com.r2.diablo.base.crashlytics.DiablobaseCrashlytics
import com.r2.diablo.base.crashlytics.DiablobaseCrashlyticsSettings

/**
 * Kotlin extensions for Crashlytics functionality.
 */

@PublishedApi
internal const val LIBRARY_NAME: String = "diablo-crashlytics-ktx"

@Suppress("FunctionName")
inline fun crashlyticsSettings(init: DiablobaseCrashlyticsSettings.Builder.() -> Unit): DiablobaseCrashlyticsSettings {
    val builder = DiablobaseCrashlyticsSettings.Builder()
    builder.init()
    return builder.build()
}

/**
 * Nothing is batched: each key call in the block reaches this instance at once through
 * KeyValueBuilder.
 */
inline fun DiablobaseCrashlytics.setCustomKeys(init: KeyValueBuilder.() -> Unit) {
    KeyValueBuilder(this).init()
}

/**
 * Gets the default [DiablobaseCrashlytics] instance.
 */
fun Diablobase.getCrashlytics(): DiablobaseCrashlytics = DiablobaseCrashlytics.getInstance()
