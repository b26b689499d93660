// Stand-in for the Festival skin SDK (com.taobao.android.festival): the current skin's values per module and
// key, kept as JSON ({"module": {"key": "value"}}) under the stored string "festival_config".
package com.taobao.android.festival;

import android.graphics.Color;

import com.taobao.android.festival.core.AFestivalDataPreference;

import org.json.JSONObject;

public class FestivalMgr {
    private static final FestivalMgr INSTANCE = new FestivalMgr();

    public static FestivalMgr getInstance() {
        return INSTANCE;
    }

    public String getBizName() {
        return "festival";
    }

    public String getString(String module, String key) {
        String config = AFestivalDataPreference.getString("festival_config");
        if (config == null) {
            return null;
        }
        try {
            JSONObject values = new JSONObject(config).optJSONObject(module);
            return values == null || !values.has(key) ? null : values.getString(key);
        } catch (Exception e) {
            return null;
        }
    }

    public int getColor(String module, String key, int defaultColor) {
        String value = getString(module, key);
        try {
            return value == null ? defaultColor : Color.parseColor(value);
        } catch (IllegalArgumentException e) {
            return defaultColor;
        }
    }

    public float getTextSize(String module, String key, int defaultSize) {
        String value = getString(module, key);
        try {
            return value == null ? defaultSize : Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return defaultSize;
        }
    }
}
