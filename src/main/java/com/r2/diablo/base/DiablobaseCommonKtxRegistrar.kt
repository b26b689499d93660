/*
 * Supplies the component registry with a library-version entry built from a fixed library name and
 * a fixed version string.
 */
package com.r2.diablo.base

import androidx.annotation.Keep
import com.r2.diablo.base.components.Component
import com.r2.diablo.base.components.ComponentRegistrar
import com.r2.diablo.base.platforminfo.LibraryVersionComponent

/**
 * Registers Component:
 * - LibraryVersionComponent: version number of library
 *
 */
@Keep
class DiablobaseCommonKtxRegistrar : ComponentRegistrar {
    override fun getComponents(): List<Component<*>> {
        // A fresh one-element list is built on every call.
        return listOf(
                LibraryVersionComponent.create(
                        "diablo-core-ktx",
                        "1.1.0.01-202610152103-SNAPSHOT"))
    }
}
