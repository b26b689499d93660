@file:JvmName("DiablobaseKt")

package com.r2.diablo.base

import android.app.Application

/**
 * Kotlin extensions for "Diablo Base" functionality.
 */

@PublishedApi
internal const val LIBRARY_NAME: String = "diablo-core-ktx"

/**
 * Initializes the default [DiablobaseApp] instance with the given [DiablobaseOptions].
 *
 * @return The initialized default [DiablobaseApp] instance.
 */
fun Diablobase.initialize(context: Application, options: DiablobaseOptions): DiablobaseApp =
    DiablobaseApp.initializeApp(context, options)

/**
 * Same as the default initialize, but registers the app under the given name.
 */
fun Diablobase.initialize(context: Application, options: DiablobaseOptions, name: String): DiablobaseApp =
    DiablobaseApp.initializeApp(context, options, name)

fun Diablobase.app(name: String): DiablobaseApp = DiablobaseApp.getInstance(name)

fun Diablobase.getApp(): DiablobaseApp = DiablobaseApp.getInstance()

/**
 * Reads the options of the default app from getApp(), never of a named app.
 */
fun Diablobase.getOptions(): DiablobaseOptions = Diablobase.getApp().options

/**
 * The default [DiablobaseApp].
 */
val Diablobase.app: DiablobaseApp
    @JvmName("defaultApp")
    get() = DiablobaseApp.getInstance()
