/* Stand-in for the Dinamic v2 template engine (com.taobao.android.dinamic): only the members the app calls. */
package com.taobao.android.dinamic.dinamic;

import android.view.View;

/** A v2 event handler, registered under an event name. */
public abstract class AbsDinamicEventHandler {
    public abstract void handleEvent(View view, Object params);
}
