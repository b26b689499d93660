/* Stand-in for the DinamicX template engine (com.taobao.android.dinamicx), a renderer not rebuilt here: only the members the app calls. */
package com.taobao.android.dinamicx.widget;

/** One node of a rendered card's widget tree; the widget registries hold them by name. */
public class DXWidgetNode {
}
