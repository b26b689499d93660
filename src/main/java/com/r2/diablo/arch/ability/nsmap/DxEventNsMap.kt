/*
 * Exposes one shared NamespaceMapRegistry object whose type argument is DXAbsEventHandler.
 */
package com.r2.diablo.arch.ability.nsmap

import com.taobao.android.dinamicx.DXAbsEventHandler
import core.nsmap.NamespaceMapRegistry

object DxEventNsMap: NamespaceMapRegistry<DXAbsEventHandler>()
