/* Stand-in for the DinamicX template engine (com.taobao.android.dinamicx), a renderer not rebuilt here: only the members the app calls. */
package com.taobao.android.dinamicx.widget.recycler.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/** The list a DX card renders its children in. */
public class DXRecyclerView extends RecyclerView {
    public DXRecyclerView(Context context) {
        super(context);
    }

    public DXRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
