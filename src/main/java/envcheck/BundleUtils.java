/*
 * Typed reads from an Android Bundle that tolerate a null bundle, a missing key and a value stored
 * under a different type, plus a bulk copy of a fastjson JSONObject into a Bundle. Each
 * two-argument getter delegates to its three-argument form with a zero, false or null default.
 * Each three-argument getter converts the raw value or falls back to that default. Every method
 * except contains and getValue first asks InstrumentAPI.support whether $surgeonFlag takes the
 * call; if so, the arguments go to surgeon$dispatch and its result is cast back, skipping the
 * local code.
 */
package envcheck;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.Map;
import java.util.Set;

public class BundleUtils {
    /**
     * Handler checked at the top of most methods; each call copies it into a local once, so the
     * support check and the dispatch use the same reference.
     */
    private static transient ISurgeon $surgeonFlag;

    /**
     * True when the bundle holds the key, whatever its value; a null bundle yields false.
     */
    public static boolean contains(Bundle bundle, String key) {
        return bundle != null && bundle.containsKey(key);
    }

    /**
     * The raw value under key; a null bundle or missing key yields null.
     */
    public static Object getValue(Bundle bundle, String key) {
        return bundle == null ? null : bundle.get(key);
    }

    public static boolean getBoolean(Bundle bundle, String key) {
        ISurgeon surgeon = $surgeonFlag;
        // A dispatched result is unboxed from Boolean, so a null result would throw
        // NullPointerException and a non-Boolean result would throw ClassCastException at the
        // cast.
        if (InstrumentAPI.support(surgeon, "-2104611502")) {
            return (Boolean) surgeon.surgeon$dispatch("-2104611502", new Object[]{bundle, key});
        }
        // Defaults to false, so a missing key and a stored false read the same; contains tells
        // them apart.
        return getBoolean(bundle, key, false);
    }

    public static boolean getBoolean(Bundle bundle, String key, boolean dft) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-818401462")) {
            return (Boolean) surgeon.surgeon$dispatch("-818401462", new Object[]{bundle, key, dft});
        }
        if (bundle != null) {
            Object value = bundle.get(key);
            // Only a real Boolean or a string spelled true or false in any letter case counts; a
            // number such as 1 or a string such as "yes" falls through to dft.
            if (value instanceof Boolean) {
                return (boolean) value;
            } else if (value instanceof String) {
                if ("true".equalsIgnoreCase((String) value)) {
                    return true;
                } else if ("false".equalsIgnoreCase((String) value)) {
                    return false;
                }
            }
        }
        return dft;
    }

    public static float getFloat(Bundle bundle, String key) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1325829454")) {
            return (Float) surgeon.surgeon$dispatch("-1325829454", new Object[]{bundle, key});
        }
        // Falls back to 0f, which cannot be told apart from a stored zero.
        return getFloat(bundle, key, 0f);
    }

    public static float getFloat(Bundle bundle, String key, float dft) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1848986926")) {
            return (Float) surgeon.surgeon$dispatch("1848986926", new Object[]{bundle, key, dft});
        }
        if (bundle != null) {
            Object value = bundle.get(key);
            // Any Number converts through floatValue, so an Integer 3 gives 3.0f and a Double 0.1
            // is rounded to the nearest float.
            if (value instanceof Number) {
                return ((Number) value).floatValue();
            } else if (value instanceof String) {
                // Empty strings skip parsing; malformed text such as "abc" throws inside the try
                // and ends at dft.
                if (!TextUtils.isEmpty((String) value)) {
                    try {
                        return Float.parseFloat((String) value);
                    } catch (Exception e) {
                        // do nothing
                    }
                }
            }
        }
        return dft;
    }

    public static int getInt(Bundle bundle, String key) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-360563576")) {
            return (Integer) surgeon.surgeon$dispatch("-360563576", new Object[]{bundle, key});
        }
        return getInt(bundle, key, 0);
    }

    public static int getInt(Bundle bundle, String key, int dft) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1707460865")) {
            return (Integer) surgeon.surgeon$dispatch("1707460865", new Object[]{bundle, key, dft});
        }
        if (bundle != null) {
            Object value = bundle.get(key);
            // intValue truncates toward zero and narrows, so a Double 2.9 yields 2 and a Long
            // outside the int range keeps only its low 32 bits.
            if (value instanceof Number) {
                return ((Number) value).intValue();
            } else if (value instanceof String) {
                if (!TextUtils.isEmpty((String) value)) {
                    try {
                        // parseInt rejects decimal text, so "2.9" reaches the catch and returns
                        // dft, unlike a Double 2.9 in the Number branch.
                        return Integer.parseInt((String) value);
                    } catch (Exception e) {
                        // do nothing
                    }
                }
            }
        }
        return dft;
    }

    public static long getLong(Bundle bundle, String key) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-652256004")) {
            return (Long) surgeon.surgeon$dispatch("-652256004", new Object[]{bundle, key});
        }
        return getLong(bundle, key, 0L);
    }

    public static long getLong(Bundle bundle, String key, long dft) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1254931120")) {
            return (Long) surgeon.surgeon$dispatch("1254931120", new Object[]{bundle, key, dft});
        }
        if (bundle != null) {
            Object value = bundle.get(key);
            if (value instanceof Number) {
                // Floating-point values truncate toward zero here too, so 7.8 becomes 7.
                return ((Number) value).longValue();
            } else if (value instanceof String) {
                if (!TextUtils.isEmpty((String) value)) {
                    try {
                        // Text beyond the long range throws NumberFormatException and yields dft.
                        return Long.parseLong((String) value);
                    } catch (Exception e) {
                        // do nothing
                    }
                }
            }
        }
        return dft;
    }

    public static String getString(Bundle bundle, String key) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "240120163")) {
            return (String) surgeon.surgeon$dispatch("240120163", new Object[]{bundle, key});
        }
        // With a null default, a missing key returns null, so callers must handle null.
        return getString(bundle, key, null);
    }

    public static String getString(Bundle bundle, String key, String dft) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1816119833")) {
            return (String) surgeon.surgeon$dispatch("1816119833", new Object[]{bundle, key, dft});
        }
        if (bundle != null) {
            Object value = bundle.get(key);
            // A key that is present but mapped to null also yields dft.
            if (value != null) {
                if (value instanceof String) {
                    return (String) value;
                } else {
                    // Non-string values become text through toString, so an Integer 5 gives "5"
                    // and a Boolean true gives "true".
                    return value.toString();
                }
            }
        }
        return dft;
    }

    public static void putAllFromJson(Bundle bundle, JSONObject json) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1202835788")) {
            surgeon.surgeon$dispatch("1202835788", new Object[]{bundle, json});
            return;
        }
        // A null json throws here. A null bundle throws only at the first non-null entry, so an
        // empty json leaves a null bundle unnoticed.
        Set<Map.Entry<String, Object>> set = json.entrySet();
        for (Map.Entry<String, Object> entry : set) {
            String key = entry.getKey();
            Object value = entry.getValue();
            // Exact boxed types are tested before the generic Number branch so that each keeps its
            // own Bundle type. Any existing entry under the same key is overwritten.
            if (value instanceof Boolean) {
                bundle.putBoolean(key, (boolean) value);
            } else if (value instanceof Integer) {
                bundle.putInt(key, (int) value);
            } else if (value instanceof Long) {
                bundle.putLong(key, (long) value);
            } else if (value instanceof Float) {
                bundle.putFloat(key, (float) value);
            } else if (value instanceof Double) {
                bundle.putDouble(key, (double) value);
            } else if (value instanceof Byte) {
                bundle.putByte(key, (byte) value);
            } else if (value instanceof Short) {
                bundle.putShort(key, (short) value);
            } else if (value instanceof Number) {
                bundle.putDouble(key, ((Number) value).doubleValue());
            } else if (value instanceof String) {
                bundle.putString(key, (String) value);
            } else if (value instanceof CharSequence) {
                bundle.putCharSequence(key, (CharSequence) value);
            } else if (value instanceof Character) {
                bundle.putChar(key, (Character) value);
            } else if (value != null) {
                bundle.putString(key, JSON.toJSONString(value));
            }
        }
    }

}
