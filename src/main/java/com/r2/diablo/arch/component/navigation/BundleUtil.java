/*
 * Static readers pull typed values out of a Bundle without throwing for a null Bundle, a missing
 * key or a mismatched type. The two-argument getters for boolean, float, int, long and String pass
 * a fixed default (false, 0 or null) to their three-argument forms. Those forms fetch the raw
 * value with get and convert it: the numeric ones accept any Number or parse a String, and
 * anything else leaves the default. The object getters return null on any Throwable from the
 * Bundle. Every method, including each delegating overload, checks the ISurgeon hook with its own
 * id before running its body.
 */
package com.r2.diablo.arch.component.navigation;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.io.Serializable;
import java.util.List;

public class BundleUtil {
    // Hot-patch hook; each method dispatches to it when a patch is installed
    private static transient ISurgeon $surgeonFlag;

    /**
     * Defaults to false, so an absent key and a stored false cannot be told apart; pass a default
     * to the three-argument form when that matters.
     */
    public static boolean getBoolean(Bundle param, String key) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "274159305")) {
            return (Boolean) surgeon.surgeon$dispatch("274159305", new Object[]{param, key});
        }
        return getBoolean(param, key, false);
    }

    public static float getFloat(Bundle param, String key) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "991727081")) {
            return (Float) surgeon.surgeon$dispatch("991727081", new Object[]{param, key});
        }
        return getFloat(param, key, 0);
    }

    public static int getInt(Bundle param, String key) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "777042303")) {
            return (Integer) surgeon.surgeon$dispatch("777042303", new Object[]{param, key});
        }
        return getInt(param, key, 0);
    }

    public static long getLong(Bundle param, String key) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "253787877")) {
            return (Long) surgeon.surgeon$dispatch("253787877", new Object[]{param, key});
        }
        return getLong(param, key, 0);
    }

    /**
     * Passing null as the default means a missing key yields null, so callers must check the
     * result.
     */
    public static String getString(Bundle param, String key) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1650635558")) {
            return (String) surgeon.surgeon$dispatch("-1650635558", new Object[]{param, key});
        }
        return getString(param, key, null);
    }

    /**
     * Accepts a real Boolean, or a String whose lower-cased text is exactly "true" or "false".
     * "TRUE" gives true, while "1", "yes" or " true" with a space keep defaultValue, as does any
     * other type such as Integer 1.
     */
    public static boolean getBoolean(Bundle param, String key, boolean defaultValue) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-90950477")) {
            return (Boolean) surgeon.surgeon$dispatch("-90950477", new Object[]{param, key, defaultValue});
        }
        if (param == null) {
            return defaultValue;
        }
        // Bundle.get returns null for an absent key, and null fails every instanceof test below,
        // so the default survives.
        Object value = param.get(key);
        if (value instanceof Boolean) {
            defaultValue = (Boolean)value;
        } else if (value instanceof String) {
            String strval = (String)value;
            if ("true".equals(strval.toLowerCase())) {
                defaultValue = true;
            } else if ("false".equals(strval.toLowerCase())) {
                defaultValue = false;
            }
        }
        return defaultValue;
    }

    /**
     * Any Number is converted with floatValue, so Integer 3 gives 3.0f and a Double is narrowed; a
     * String is parsed with Float.parseFloat, e.g. "2.5" gives 2.5f.
     */
    public static float getFloat(Bundle param, String key, float defaultValue) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "678795479")) {
            return (Float) surgeon.surgeon$dispatch("678795479", new Object[]{param, key, defaultValue});
        }
        if (param == null) {
            return defaultValue;
        }
        Object value = param.get(key);
        if (value instanceof Number) {
            defaultValue = ((Number)value).floatValue();
        } else if (value instanceof String) {
            String strval = (String)value;
            // Empty or null text is skipped before parsing, and a parse failure such as "abc" is
            // swallowed, so defaultValue is returned.
            if (!TextUtils.isEmpty(strval)) {
                try {
                    defaultValue = Float.parseFloat(strval);
                } catch (Exception e) {
                    //ignore
                }
            }
        }
        return defaultValue;
    }

    /**
     * Numbers go through intValue, which drops fractions and keeps only the low 32 bits: Double
     * 3.9 gives 3 and Long 4294967297 gives 1. Strings must be whole decimal integers, so "3.9"
     * fails parseInt and returns the default.
     */
    public static int getInt(Bundle param, String key, int defaultValue) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1681462550")) {
            return (Integer) surgeon.surgeon$dispatch("-1681462550", new Object[]{param, key, defaultValue});
        }
        if (param == null) {
            return defaultValue;
        }
        Object value = param.get(key);
        if (value instanceof Number) {
            defaultValue = ((Number)value).intValue();
        } else if (value instanceof String) {
            String strval = (String)value;
            if (!TextUtils.isEmpty(strval)) {
                try {
                    defaultValue = Integer.parseInt(strval);
                } catch (Exception e) {
                    //ignore
                }
            }
        }
        return defaultValue;
    }

    /**
     * Numbers go through longValue, e.g. Float 7.8f gives 7. Strings are parsed with
     * Long.parseLong, so "1e3" or "12.0" keep defaultValue.
     */
    public static long getLong(Bundle param, String key, long defaultValue) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-722479641")) {
            return (Long) surgeon.surgeon$dispatch("-722479641", new Object[]{param, key, defaultValue});
        }
        if (param == null) {
            return defaultValue;
        }
        Object value = param.get(key);
        if (value instanceof Number) {
            defaultValue = ((Number)value).longValue();
        } else if (value instanceof String) {
            String strval = (String)value;
            if (!TextUtils.isEmpty(strval)) {
                try {
                    defaultValue = Long.parseLong(strval);
                } catch (Exception e) {
                    //ignore
                }
            }
        }
        return defaultValue;
    }

    /**
     * Any non-null value is turned into text, a String as is and anything else through toString,
     * so Integer 5 gives "5". Only an absent key or a stored null returns defaultValue.
     */
    public static String getString(Bundle param, String key, String defaultValue) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-851454512")) {
            return (String) surgeon.surgeon$dispatch("-851454512", new Object[]{param, key, defaultValue});
        }
        if (param == null) {
            return defaultValue;
        }
        Object value = param.get(key);
        if (value != null) {
            if (value instanceof String) {
                return (String) value;
            }
            return value.toString();
        }
        return defaultValue;
    }

    /**
     * Returns null for a null Bundle, for a missing key, or for any Throwable thrown while
     * reading, such as a failure to unparcel the Bundle's contents.
     */
    public static Bundle getBundle(Bundle param, String key) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "86981883")) {
            return (Bundle) surgeon.surgeon$dispatch("86981883", new Object[]{param, key});
        }
        if (param == null) {
            return null;
        }
        try {
            return param.getBundle(key);
        } catch (Throwable e) {
        }
        return null;
    }

    /**
     * T is inferred at the call site and not checked here, so a stored Parcelable of another class
     * returns without error and fails with ClassCastException where the caller assigns it, outside
     * this try.
     */
    public static <T extends Parcelable> T getParcelable(Bundle param, String key) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-592667045")) {
            return (T) surgeon.surgeon$dispatch("-592667045", new Object[]{param, key});
        }
        if (param == null) {
            return null;
        }
        try {
            return param.getParcelable(key);
        } catch (Throwable e) {
        }
        return null;
    }

    /**
     * Reads a list stored as a Parcelable ArrayList, e.g. via
     * BundleBuilder.putParcelableArrayList; failures inside the Bundle read become null.
     */
    public static <T extends Parcelable> List<T> getParcelableList(Bundle param, String key) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1310066417")) {
            return (List<T>) surgeon.surgeon$dispatch("1310066417", new Object[]{param, key});
        }
        if (param == null) {
            return null;
        }
        try {
            return param.getParcelableArrayList(key);
        } catch (Throwable e) {
        }
        return null;
    }

    /**
     * The (T) cast is unchecked after erasure, so the try only covers failures inside
     * getSerializable; a value of the wrong Serializable class reaches the caller, which throws on
     * assignment.
     */
    public static <T extends Serializable> T getSerializable(Bundle param, String key) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-740602378")) {
            return (T) surgeon.surgeon$dispatch("-740602378", new Object[]{param, key});
        }
        if (param == null) {
            return null;
        }
        try {
            return (T)param.getSerializable(key);
        } catch (Throwable e) {
        }
        return null;
    }
}
