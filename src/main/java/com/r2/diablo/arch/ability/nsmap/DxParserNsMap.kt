/*
 * Exposes one shared NamespaceMapRegistry object whose type argument is DXAbsDinamicDataParser.
 */
package com.r2.diablo.arch.ability.nsmap

import com.taobao.android.dinamicx.expression.parser.DXAbsDinamicDataParser
import core.nsmap.NamespaceMapRegistry

object DxParserNsMap : NamespaceMapRegistry<DXAbsDinamicDataParser>()
