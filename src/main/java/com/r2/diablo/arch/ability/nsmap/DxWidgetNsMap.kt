/*
 * Exposes one shared NamespaceMapRegistry object whose type argument is DXWidgetNode.
 */
package com.r2.diablo.arch.ability.nsmap

import com.taobao.android.dinamicx.widget.DXWidgetNode
import core.nsmap.NamespaceMapRegistry

object DxWidgetNsMap : NamespaceMapRegistry<DXWidgetNode>()
