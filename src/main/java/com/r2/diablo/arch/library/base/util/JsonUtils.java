/*
 * Converts between JSON text, Java objects, fastjson JSONObject values and Android Bundle objects,
 * and reports blank input or parse failures as null instead of throwing. Each public method first
 * asks InstrumentAPI.support whether $surgeonFlag accepts that method's key. If it does, the
 * method returns the result of surgeon$dispatch without running its own body. toJsonString
 * delegates to serialize, while bundleToJson and jsonToBundle are separate one-way conversions
 * that keep neither nested values nor value types.
 */
package com.r2.diablo.arch.library.base.util;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import log.Logger3;

import java.util.List;

/**
 * @Description: json相关操作工具方法类
 */
public class JsonUtils {
    /**
     * Each method copies this into a local before use, so the support check and the dispatch call
     * see the same handler.
     */
    private static transient ISurgeon $surgeonFlag;

    public static <T> T parseObject(String jsonStr, TypeReference<T> type) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1451559303")) {
            return (T) surgeon.surgeon$dispatch("-1451559303", new Object[]{jsonStr, type});
        } else {
            // Null and "" both return null before fastjson is called, so a null result can mean
            // either missing or unparsable input.
            if (TextUtils.isEmpty(jsonStr)) {
                return null;
            }
            try {
                return JSON.parseObject(jsonStr, type);
            } catch (Exception e) {
                Logger3.error(e);
                return null;
            }
        }
    }


    /**
     * Takes a raw Class, so fastjson cannot see the target's generic parameters; parseObject with
     * a TypeReference covers types such as Map<String, List<X>>.
     */
    public static <T> T parseBean(String jsonStr, Class<T> type) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1039140410")) {
            return (T) surgeon.surgeon$dispatch("-1039140410", new Object[]{jsonStr, type});
        } else {
            if (TextUtils.isEmpty(jsonStr)) {
                return null;
            }
            try {
                return JSON.parseObject(jsonStr, type);
            } catch (Exception e) {
                Logger3.error(e);
                return null;
            }
        }
    }

    public static <T> List<T> parseList(String jsonStr, Class<T> clz) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1489365283")) {
            return (List) surgeon.surgeon$dispatch("-1489365283", new Object[]{jsonStr, clz});
        } else {
            if (TextUtils.isEmpty(jsonStr)) {
                return null;
            }
            try {
                // The text must hold a JSON array at top level; an object or malformed text throws
                // inside fastjson and ends as null in the catch below.
                return JSON.parseArray(jsonStr, clz);
            } catch (Exception e) {
                Logger3.error(e);
                return null;
            }
        }
    }

    public static String toJsonString(Object object) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1641954260")) {
            return (String) surgeon.surgeon$dispatch("1641954260", new Object[]{object});
        } else {
            return serialize(object);
        }
    }

    public static JSONObject bundleToJson(Bundle bundle) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1570771644")) {
            return (JSONObject) surgeon.surgeon$dispatch("1570771644", new Object[]{bundle});
        } else if (bundle != null && !bundle.isEmpty()) {
            JSONObject json = new JSONObject();

            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                // Nested Bundles and null values are skipped, so {a=1, b=null, c=Bundle} yields
                // {"a":1}.
                if (!(value instanceof Bundle) && value != null) {
                    json.put(key, value);
                }
            }
            // If no entry survives, null is returned, as it is for a null or empty Bundle, so an
            // empty JSONObject never comes back.
            if (json.size() > 0) {
                return json;
            }

        }
        return null;
    }

    public static String serialize(Object object) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-2085625122")) {
            return (String) surgeon.surgeon$dispatch("-2085625122", new Object[]{object});
        } else if (object == null) {
            return null;
        } else {
            // JSONObject and JSONArray use their own toJSONString, strings and numbers use plain
            // toString, and anything else goes through fastjson; so "abc" comes out as abc without
            // quotes.
            return object instanceof JSON ? ((JSON) object).toJSONString() : (!(object instanceof CharSequence) && !(object instanceof Number) ? JSON.toJSONString(object) : object.toString());
        }
    }

    public static Bundle jsonToBundle(JSONObject json) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "804584973")) {
            return (Bundle) surgeon.surgeon$dispatch("804584973", new Object[]{json});
        } else if (json == null) {
            return null;
        } else {
            Bundle bundle = new Bundle();

            for (String key : json.keySet()) {
                // Every value is stored as a string, so {"n":1,"o":{"x":2}} gives n="1" and
                // o="{\"x\":2}".
                bundle.putString(key, json.getString(key));
            }

            return bundle;
        }
    }
}
