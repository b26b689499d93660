/*
 * Adds Kotlin helpers for security: a builder-lambda factory for DiablobaseSecuritySettings, and a
 * Diablobase extension property that returns the DiablobaseSecurity singleton.
 */
package com.r2.diablo.base.security.ktx

import com.r2.diablo.base.Diablobase
import com.r2.diablo.base.security.DiablobaseSecurity
import com.r2.diablo.base.security.DiablobaseSecuritySettings

const val LIBRARY_NAME = "diablo-security-ktx"

/**
 * Applies init to a fresh Builder and then builds it.
 */
fun securitySettings(
    init: DiablobaseSecuritySettings.Builder.() -> Unit
): DiablobaseSecuritySettings =
    DiablobaseSecuritySettings.Builder().apply(init).build()

/**
 * Returns the security component associated with this [Diablobase] instance.
 */
val Diablobase.security: DiablobaseSecurity
    get() =
        DiablobaseSecurity.getInstance()
