package com.r2.diablo.arch.ability.kit.dx;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.abilitykit.AKAbilityErrorResult;
import com.taobao.android.abilitykit.AKAbilityFinishedResult;
import com.taobao.android.abilitykit.AKBaseAbility;
import com.taobao.android.abilitykit.d_2;
import com.taobao.android.abilitykit.e_2;
import com.taobao.android.abilitykit.g_2;

/**
 * Base of the abilities that update a card's data. An update is a list of actions, each
 * {"type": "set"|"remove", "path": "a.b.c", "value": ...}: set puts the value at the dotted path
 * (making the objects on the way), remove takes the key away. The actions run on a copy of the
 * data; the finished result carries the updated copy, an error leaves the data as it was.
 */
public abstract class TAKAbsUpdateItem<T extends g_2> extends AKBaseAbility<T> {
    public static final int ERROR_CODE = 11104;

    protected e_2 createErrorResult(String msg, boolean last) {
        return new AKAbilityErrorResult(new d_2(ERROR_CODE, msg), last);
    }

    protected e_2 executeUpdateActions(JSONObject data, JSONArray actions) {
        JSONObject result = data == null ? new JSONObject() : data.clone();
        for (int i = 0; i < actions.size(); i++) {
            JSONObject action = actions.getJSONObject(i);
            if (action == null) {
                return createErrorResult("action " + i + " is not an object", true);
            }
            String path = action.getString("path");
            if (path == null || path.isEmpty()) {
                return createErrorResult("action " + i + " has no path", true);
            }
            String[] keys = path.split("\\.");
            JSONObject target = result;
            for (int k = 0; k < keys.length - 1; k++) {
                Object next = target.get(keys[k]);
                JSONObject copy = next instanceof JSONObject ? ((JSONObject) next).clone() : new JSONObject();
                target.put(keys[k], copy);
                target = copy;
            }
            String last = keys[keys.length - 1];
            String type = action.getString("type");
            if ("set".equals(type)) {
                target.put(last, action.get("value"));
            } else if ("remove".equals(type)) {
                target.remove(last);
            } else {
                return createErrorResult("unknown action type " + type, true);
            }
        }
        return new AKAbilityFinishedResult(result);
    }
}
