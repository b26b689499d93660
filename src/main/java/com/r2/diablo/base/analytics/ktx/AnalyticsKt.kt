@file:JvmName("AnalyticsKt")

package com.r2.diablo.base.analytics.ktx

import com.r2.diablo.base.Diablobase
import com.r2.diablo.base.analytics.DiablobaseAnalytics

/**
 * Kotlin extensions for Analytics functionality.
 */

@PublishedApi
internal const val LIBRARY_NAME: String = "diablo-analytics-ktx"

/**
 * Gets the default [DiablobaseAnalytics] instance.
 */
fun Diablobase.getAnalytics(): DiablobaseAnalytics = DiablobaseAnalytics.getInstance()

/**
 * The default [DiablobaseAnalytics] instance, as a property.
 */
@get:JvmName("analyticsProperty")
val Diablobase.analytics: DiablobaseAnalytics
    get() = DiablobaseAnalytics.getInstance()
