/* Stand-in for the DinamicX template engine (com.taobao.android.dinamicx), a renderer not rebuilt here: only the members the app calls. */
package com.taobao.android.dinamicx.notification;

import com.taobao.android.dinamicx.template.download.DXTemplateItem;

/** A rendered template that must be drawn again, and why. */
public class DXTemplateUpdateRequest {
    public DXTemplateItem item;
    public int reason;

    public DXTemplateUpdateRequest(DXTemplateItem item, int reason) {
        this.item = item;
        this.reason = reason;
    }
}
