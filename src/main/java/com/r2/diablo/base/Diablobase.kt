package com.r2.diablo.base

/**
 * Entry point of the Diablo base SDK in Kotlin: the app and its components hang off it as
 * extensions (Diablobase.app, Diablobase.webview, Diablobase.getLinks() ...).
 */
object Diablobase
