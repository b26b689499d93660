/* Stand-in for the DinamicX template engine (com.taobao.android.dinamicx), a renderer not rebuilt here: only the members the app calls. */
package com.taobao.android.dinamicx;

import android.content.Context;

/** What a parser or handler is called with: the context, the card's data and the caller's user context. */
public class DXRuntimeContext {
    private final Context context;
    private final Object data;
    private final Object userContext;

    public DXRuntimeContext(Context context, Object data, Object userContext) {
        this.context = context;
        this.data = data;
        this.userContext = userContext;
    }

    public Context getContext() {
        return context;
    }

    public Object getData() {
        return data;
    }

    public Object getUserContext() {
        return userContext;
    }
}
