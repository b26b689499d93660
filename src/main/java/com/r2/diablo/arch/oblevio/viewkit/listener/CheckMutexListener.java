/*
 * Keeps two check components mutually exclusive by unchecking this component when the one it
 * follows becomes checked.
 */
package com.r2.diablo.arch.oblevio.viewkit.listener;

import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.arch.oblevio.core.common.model.IDMComponent;

/** "check_mutex": when the other component gets checked, this one is unchecked. */
public class CheckMutexListener implements IDMComponentChangedListener {
    @Override
    public void onIDMComponentChanged(IDMComponent component, IDMComponent postComponent, JSONObject fields) {
        if (component == null || postComponent == null || component.getFields() == null
                || postComponent.getFields() == null) {
            return;
        }
        // Unchecking the other component leaves this one as it is; a missing "checked" reads as
        // false.
        if (postComponent.getFields().getBooleanValue("checked")) {
            component.getFields().put("checked", false);
        }
    }
}
