/* Stand-in for the Dinamic v2 template engine (com.taobao.android.dinamic): only the members the app calls. */
package com.taobao.android.dinamic.dinamic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** Builds a custom v2 view, registered under a view name. */
public abstract class DinamicViewAdvancedConstructor {
    public abstract View initializeView(String name, Context context, AttributeSet attrs);
}
