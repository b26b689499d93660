package com.r2.diablo.arch.oblevio.viewkit.listener;

import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.arch.oblevio.core.common.model.IDMComponent;

/**
 * "check_hidden": this component is hidden while the other one is checked, or while it is not
 * checked when the settings say "hiddenWhenChecked": false.
 */
public class CheckHiddenListener implements IDMComponentChangedListener {
    @Override
    public void onIDMComponentChanged(IDMComponent component, IDMComponent postComponent, JSONObject fields) {
        if (component == null || postComponent == null || component.getFields() == null
                || postComponent.getFields() == null) {
            return;
        }
        boolean whenChecked = fields == null || !fields.containsKey("hiddenWhenChecked")
                || fields.getBooleanValue("hiddenWhenChecked");
        boolean checked = postComponent.getFields().getBooleanValue("checked");
        component.getFields().put("hidden", checked == whenChecked);
    }
}
