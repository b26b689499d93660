/*
 * Exposes one shared NamespaceMapRegistry object typed by UltronBaseV2Subscriber, imported as
 * UltronBaseSubscriber.
 */
package com.r2.diablo.arch.ability.nsmap

import com.r2.diablo.arch.oblevio.container.event.UltronBaseV2Subscriber as UltronBaseSubscriber
import core.nsmap.NamespaceMapRegistry

object UltronEventNsMap : NamespaceMapRegistry<UltronBaseSubscriber>()
