/*
 * Stores and reads typed key-value settings in SharedPreferences files chosen per process. Each
 * key operation asks ProcessManager for the current process name and passes it to
 * getSharePreferences. An empty name uses the base file; any other name uses a file named after
 * it, so each process keeps its own values. Typed get overloads catch any Throwable and return the
 * caller's default. put picks the editor method from the value's runtime type and saves with
 * apply. Every method first hands the call to the ISurgeon in $surgeonFlag when InstrumentAPI
 * reports support for that method's id.
 */
package cn.gardero.im.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.gardero.im.common.env.Env;
import cn.gardero.im.common.ipc.ProcessManager;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.Set;

public class Prefs {
    private static transient ISurgeon $surgeonFlag;
    /**
     * Base file name; getPreferenceWithName appends "." and the given name to it.
     */
    private static final String PREFS_NAME_IMSDK = "cn.gardero.im";

    public static final boolean containsKey(String key) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1096651725")) {
            return (boolean) surgeon.surgeon$dispatch("1096651725", new Object[]{key});
        }
        SharedPreferences sharedPreferences =
                getSharePreferences(ProcessManager.getInstance().getCurrentProcessName());
        // Checks only the current process's file; a key stored while running in another process
        // lives in that process's file and is not seen here.
        return sharedPreferences.contains(key);
    }

    public static long get(String key, long defaultValue) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-479230683")) {
            return (long) surgeon.surgeon$dispatch("-479230683", new Object[]{key, defaultValue});
        }
        SharedPreferences sharedPreferences =
                getSharePreferences(ProcessManager.getInstance().getCurrentProcessName());
        try {
            // If the key holds a value of another type, getLong throws ClassCastException, and the
            // default is returned instead.
            return sharedPreferences.getLong(key, defaultValue);
        } catch (Throwable e) {
            return defaultValue;
        }
    }

    public static SharedPreferences getPreferenceWithName(String name) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1281295099")) {
            return (SharedPreferences) surgeon.surgeon$dispatch("1281295099", new Object[]{name});
        }
        String prefsName;
        // Example: name "app:push" gives file "cn.gardero.im.app:push", and null gives
        // "cn.gardero.im".
        if (name != null) {
            prefsName = PREFS_NAME_IMSDK + "." + name;
        } else {
            prefsName = PREFS_NAME_IMSDK;
        }
        return Env.getInstance().getApplication().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    private static SharedPreferences getSharePreferences(String processName) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1626925522")) {
            return (SharedPreferences) surgeon.surgeon$dispatch("-1626925522", new Object[]{processName});
        }

        // TextUtils.isEmpty covers both null and zero-length names, and both fall back to the base
        // file "cn.gardero.im"; a name such as "app" gives "cn.gardero.im.app".
        if (TextUtils.isEmpty(processName)) {
            return getPreference();
        } else {
            return getPreferenceWithName(processName);
        }
    }

    public static <T> void put(String key, T object) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1992390454")) {
            surgeon.surgeon$dispatch("1992390454", new Object[]{key, object});
            return;
        }
        SharedPreferences sharedPreferences =
                getSharePreferences(ProcessManager.getInstance().getCurrentProcessName());
        SharedPreferences.Editor edit = sharedPreferences.edit();
        // Type checks run in this order. For example, an Integer 5 is stored with putInt, while a
        // Double 1.5 falls to the last branch and is stored as the string "1.5", so it must be
        // read back with the String overload of get.
        if (object instanceof Float) {
            edit.putFloat(key, (Float) object);
        } else if (object instanceof Boolean) {
            edit.putBoolean(key, (Boolean) object);
        } else if (object instanceof Long) {
            edit.putLong(key, (Long) object);
        } else if (object instanceof Integer) {
            edit.putInt(key, (Integer) object);
        } else if (object instanceof Set) {
            try {
                // If putStringSet throws, the set is stored instead as its String.valueOf text,
                // such as "[a, b]", under the same key.
                edit.putStringSet(key, (Set<String>) object);
            } catch (Throwable ignore) {
                edit.putString(key, String.valueOf(object));
            }
        } else {
            // Covers String and every type not matched above, including null, which String.valueOf
            // stores as the text "null".
            edit.putString(key, String.valueOf(object));
        }
        // apply updates the in-memory values at once and writes to disk in the background, so no
        // write error reaches the caller.
        edit.apply();
    }

    public static void remove(String key) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-2131225551")) {
            surgeon.surgeon$dispatch("-2131225551", new Object[]{key});
            return;
        }
        SharedPreferences sharedPreferences =
                getSharePreferences(ProcessManager.getInstance().getCurrentProcessName());
        SharedPreferences.Editor edit = sharedPreferences.edit();
        // Removing a key that is not present changes nothing.
        edit.remove(key);
        edit.apply();
    }

    public static int get(String key, int defaultValue) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-479231645")) {
            return (int) surgeon.surgeon$dispatch("-479231645", new Object[]{key, defaultValue});
        }
        SharedPreferences sharedPreferences =
                getSharePreferences(ProcessManager.getInstance().getCurrentProcessName());
        try {
            // A value stored under this key with another type makes getInt throw, and the default
            // is returned.
            return sharedPreferences.getInt(key, defaultValue);
        } catch (Throwable e) {
            return defaultValue;
        }
    }

    public static String get(String key, String defaultValue) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1843235651")) {
            return (String) surgeon.surgeon$dispatch("1843235651", new Object[]{key, defaultValue});
        }
        SharedPreferences sharedPreferences =
                getSharePreferences(ProcessManager.getInstance().getCurrentProcessName());
        try {
            // A stored value that is not a string makes getString throw, and the default is
            // returned.
            return sharedPreferences.getString(key, defaultValue);
        } catch (Throwable e) {
            return defaultValue;
        }
    }

    public static float get(String key, float defaultValue) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-479234531")) {
            return (float) surgeon.surgeon$dispatch("-479234531", new Object[]{key, defaultValue});
        }
        SharedPreferences sharedPreferences =
                getSharePreferences(ProcessManager.getInstance().getCurrentProcessName());
        try {
            // Same rule for float: a stored value of another type gives back defaultValue.
            return sharedPreferences.getFloat(key, defaultValue);
        } catch (Throwable e) {
            return defaultValue;
        }
    }

    public static boolean get(String key, boolean defaultValue) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-479215291")) {
            return (boolean) surgeon.surgeon$dispatch("-479215291", new Object[]{key, defaultValue});
        }
        SharedPreferences sharedPreferences =
                getSharePreferences(ProcessManager.getInstance().getCurrentProcessName());
        try {
            // Same rule for boolean: a stored value of another type gives back defaultValue.
            return sharedPreferences.getBoolean(key, defaultValue);
        } catch (Throwable e) {
            return defaultValue;
        }
    }

    public static SharedPreferences getPreference() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1894259682")) {
            return (SharedPreferences) surgeon.surgeon$dispatch("1894259682", new Object[0]);
        }
        // null selects the base file name with no suffix.
        return getPreferenceWithName(null);
    }


}
