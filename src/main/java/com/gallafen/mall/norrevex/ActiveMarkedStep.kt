/*
 * Invoking asks the store to mark the installed component active and returns the store's Boolean
 * result.
 */
package com.gallafen.mall.norrevex

internal class ActiveMarkedStep(
    private val store: NorreVexStore,
    private val installed: NorreVexInstalledComponent,
) {
    suspend operator fun invoke(): Boolean = store.markActive(installed)
}
