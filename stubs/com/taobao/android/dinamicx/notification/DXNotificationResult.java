/* Stand-in for the DinamicX template engine (com.taobao.android.dinamicx), a renderer not rebuilt here: only the members the app calls. */
package com.taobao.android.dinamicx.notification;

import com.taobao.android.dinamicx.template.download.DXTemplateItem;

import java.util.ArrayList;
import java.util.List;

/** The templates a download round finished and the ones it failed, and the drawn ones to draw again. */
public class DXNotificationResult {
    public List<DXTemplateItem> finishedTemplateItems = new ArrayList<>();
    public List<DXTemplateItem> failedTemplateItems = new ArrayList<>();
    public List<DXTemplateUpdateRequest> templateUpdateRequestList = new ArrayList<>();
}
