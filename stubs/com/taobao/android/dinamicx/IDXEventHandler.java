/* Stand-in for the DinamicX template engine (com.taobao.android.dinamicx), a renderer not rebuilt here: only the members the app calls. */
package com.taobao.android.dinamicx;

import com.taobao.android.dinamicx.expression.event.DXEvent;

public interface IDXEventHandler {
    void handleEvent(DXEvent event, Object[] args, DXRuntimeContext runtimeContext);
}
