/* Stand-in for the DinamicX template engine (com.taobao.android.dinamicx), a renderer not rebuilt here: only the members the app calls. */
package com.taobao.android.dinamicx;

import android.content.Context;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.template.download.DXTemplateItem;

/** The view a template is rendered into; keeps its template and the data it was last given. */
public class DXRootView extends FrameLayout {
    public DXTemplateItem dxTemplateItem;
    private JSONObject data;

    public DXRootView(Context context) {
        super(context);
    }

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }
}
