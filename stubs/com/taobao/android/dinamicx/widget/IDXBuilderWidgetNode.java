/* Stand-in for the DinamicX template engine (com.taobao.android.dinamicx), a renderer not rebuilt here: only the members the app calls. */
package com.taobao.android.dinamicx.widget;

/** Builds a custom widget for a widget id. */
public interface IDXBuilderWidgetNode {
    Object build(Object context);
}
