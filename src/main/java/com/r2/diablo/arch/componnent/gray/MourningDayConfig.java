/*
 * Holds the gray-day settings on a lazily created singleton and answers the static checks that
 * decide whether a screen is grayed. A config map goes through applyConfig, which takes the JSON
 * string under gray_day, into parseConfig, which overwrites the switch, mode and name list of the
 * shared instance. isMourningDay and isGrayVc both need the switch on and the mode equal to 2, and
 * isGrayVc also needs the name in the list. Each method first asks InstrumentAPI whether its key
 * is supported and, if so, returns the dispatcher's result instead of running its body.
 */
package com.r2.diablo.arch.componnent.gray;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MourningDayConfig {
    private static transient ISurgeon $surgeonFlag;
    /**
     * Defaults to false so nothing is grayed until a config with day_switch true is applied.
     */
    private boolean daySwitch = false;
    /**
     * Mode 2 is the only value the checks treat as active; -1 is also what an absent day_mode
     * sets.
     */
    private int dayMode = -1;
    /**
     * Cleared and refilled in place on each parse rather than replaced.
     */
    private final List<String> grayVcNames = new ArrayList<>();

    /**
     * Holder idiom: class loading creates INSTANCE once, on the first getInstance call.
     */
    private static final class SingletonHolder {
        private static MourningDayConfig INSTANCE = new MourningDayConfig();
    }

    public static MourningDayConfig getInstance() {
        if (InstrumentAPI.support($surgeonFlag, "394202935")) {
            return (MourningDayConfig) $surgeonFlag.surgeon$dispatch("394202935", new Object[0]);
        }
        return SingletonHolder.INSTANCE;
    }

    private MourningDayConfig() {
    }

    /**
     * Each key missing from json resets its field to the default instead of keeping the old value,
     * so {"day_switch":true} alone leaves mode -1 and an empty list, and no screen is grayed. A
     * null json returns null and changes nothing.
     */
    private MourningDayConfig parseConfig(JSONObject json) {
        if (InstrumentAPI.support($surgeonFlag, "1500259560")) {
            return (MourningDayConfig) $surgeonFlag.surgeon$dispatch("1500259560", new Object[]{this, json});
        }
        if (json != null) {
            if (json.containsKey("day_switch")) {
                this.daySwitch = json.getBoolean("day_switch").booleanValue();
            } else {
                this.daySwitch = false;
            }
            if (json.containsKey("day_mode")) {
                this.dayMode = json.getInteger("day_mode").intValue();
            } else {
                this.dayMode = -1;
            }
            if (json.containsKey("gray_vc_name")) {
                this.grayVcNames.clear();
                JSONArray jsAry = json.getJSONArray("gray_vc_name");
                // A present but null or empty array leaves the list empty after the clear above.
                if (jsAry != null && jsAry.size() > 0) {
                    int cnt = jsAry.size();
                    for (int i = 0; i < cnt; i++) {
                        this.grayVcNames.add(jsAry.getString(i));
                    }
                }
            } else {
                this.grayVcNames.clear();
            }
            return this;
        }
        return null;
    }

    final MourningDayConfig applyConfig(Map<String, String> config) {
        if (InstrumentAPI.support($surgeonFlag, "1647679316")) {
            return (MourningDayConfig) $surgeonFlag.surgeon$dispatch("1647679316", new Object[]{this, config});
        }
        // Returns null without touching the fields when the map is missing or empty or lacks a
        // non-empty gray_day string.
        if (config == null || config.isEmpty()) {
            return null;
        }
        String grayDayConfigStr = config.get("gray_day");
        if (grayDayConfigStr == null || grayDayConfigStr.length() == 0) {
            return null;
        }
        return parseConfig(JSON.parseObject(grayDayConfigStr));
    }

    public static boolean isDaySwitchOn() {
        if (InstrumentAPI.support($surgeonFlag, "1896398966")) {
            return ((Boolean) $surgeonFlag.surgeon$dispatch("1896398966", new Object[0])).booleanValue();
        }
        MourningDayConfig config = getInstance();
        if (config == null) {
            return false;
        }
        return config.daySwitch;
    }

    public static boolean isMourningDay() {
        if (InstrumentAPI.support($surgeonFlag, "-1743257841")) {
            return ((Boolean) $surgeonFlag.surgeon$dispatch("-1743257841", new Object[0])).booleanValue();
        }
        if (!isDaySwitchOn()) {
            return false;
        }
        MourningDayConfig config = getInstance();
        // Example: day_switch true with day_mode 1 gives false here.
        return config != null && config.dayMode == 2;
    }

    public static boolean isGrayVc(String vcName) {
        if (InstrumentAPI.support($surgeonFlag, "1892523033")) {
            return ((Boolean) $surgeonFlag.surgeon$dispatch("1892523033", new Object[]{vcName})).booleanValue();
        }
        if (!isDaySwitchOn()) {
            return false;
        }
        MourningDayConfig config = getInstance();
        // With day_switch true, day_mode 2 and gray_vc_name ["HomeFragment"],
        // isGrayVc("HomeFragment") is true, while "MineFragment", or any name under day_mode 1,
        // gives false.
        if (config == null || config.dayMode != 2 || config.grayVcNames.isEmpty()) {
            return false;
        }
        return config.grayVcNames.contains(vcName);
    }
}
