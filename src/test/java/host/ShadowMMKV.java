/*
 * Replaces MMKV's native calls with in-memory maps. Opening an id gives a handle number from
 * HANDLES, and the values live in FILES under that handle, created the first time the handle is
 * used. Encode calls store boxed Java values, or remove the key when given null, and decode calls
 * cast the stored value back or return the default. reset clears the values between tests, but the
 * handle numbers stay.
 */
package host;

import com.tencent.mmkv.MMKV;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Host side of MMKV for Robolectric: MMKV's native library is built for Android and cannot load in
 * the test JVM, so its native key-value calls keep each MMKV file in memory, one map a file id.
 * The library's own Java code (the encode/decode and SharedPreferences methods) runs unchanged on
 * top. Registered for every test in robolectric.properties.
 */
@Implements(value = MMKV.class, isInAndroidSdk = false)
public class ShadowMMKV {
    /**
     * Handles are given in the order ids are first opened, starting at 1, and reset keeps them, so
     * an id has the same handle across tests.
     */
    private static final Map<String, Long> HANDLES = new ConcurrentHashMap<>();
    private static final Map<Long, Map<String, Object>> FILES = new ConcurrentHashMap<>();

    /** Each test starts with no stored values. */
    @Resetter
    public static void reset() {
        FILES.clear();
    }

    private static Map<String, Object> file(long handle) {
        return FILES.computeIfAbsent(handle, h -> new ConcurrentHashMap<>());
    }

    private static long open(String id) {
        // The new handle is the map size plus one: if "mmkv.default" is opened first it gets 1,
        // and the next new id gets 2.
        return HANDLES.computeIfAbsent(id, k -> (long) HANDLES.size() + 1);
    }

    @SuppressWarnings("unchecked")
    private static <T> T read(long handle, String key, T defaultValue) {
        Object value = file(handle).get(key);
        // The value is not converted, so reading a key with a different type than it was written
        // with (say encodeInt, then decodeBool) fails with a ClassCastException.
        return value == null ? defaultValue : (T) value;
    }

    private static boolean write(long handle, String key, Object value) {
        // A null value deletes the key, so containsKey turns false and a later decode returns its
        // default.
        if (value == null) {
            file(handle).remove(key);
        } else {
            file(handle).put(key, value);
        }
        // Writes to a map cannot fail, so every encode reports success.
        return true;
    }

    @Implementation
    protected static void jniInitialize(String rootDir, String cacheDir, int logLevel) {
    }

    @Implementation
    protected static long getDefaultMMKV(int mode, String cryptKey) {
        // Mode and cryptKey are ignored, so an encrypted and a plain instance with the same id
        // share one map.
        return open("mmkv.default");
    }

    @Implementation
    protected static long getMMKVWithID(String mmapID, int mode, String cryptKey, String rootPath) {
        return open(mmapID);
    }

    @Implementation
    protected static boolean checkProcessMode(long handle) {
        // Every handle is treated as valid for the current process.
        return true;
    }

    @Implementation
    protected boolean encodeBool(long handle, String key, boolean value) {
        return write(handle, key, value);
    }

    @Implementation
    protected boolean decodeBool(long handle, String key, boolean defaultValue) {
        return read(handle, key, defaultValue);
    }

    @Implementation
    protected boolean encodeInt(long handle, String key, int value) {
        return write(handle, key, value);
    }

    @Implementation
    protected int decodeInt(long handle, String key, int defaultValue) {
        return read(handle, key, defaultValue);
    }

    @Implementation
    protected boolean encodeLong(long handle, String key, long value) {
        return write(handle, key, value);
    }

    @Implementation
    protected long decodeLong(long handle, String key, long defaultValue) {
        return read(handle, key, defaultValue);
    }

    @Implementation
    protected boolean encodeFloat(long handle, String key, float value) {
        return write(handle, key, value);
    }

    @Implementation
    protected float decodeFloat(long handle, String key, float defaultValue) {
        return read(handle, key, defaultValue);
    }

    @Implementation
    protected boolean encodeDouble(long handle, String key, double value) {
        return write(handle, key, value);
    }

    @Implementation
    protected double decodeDouble(long handle, String key, double defaultValue) {
        return read(handle, key, defaultValue);
    }

    @Implementation
    protected boolean encodeString(long handle, String key, String value) {
        return write(handle, key, value);
    }

    @Implementation
    protected String decodeString(long handle, String key, String defaultValue) {
        return read(handle, key, defaultValue);
    }

    @Implementation
    protected boolean encodeSet(long handle, String key, String[] value) {
        // The array is cloned on the way in and again on the way out, so changing the caller's
        // array does not change the stored value.
        return write(handle, key, value == null ? null : value.clone());
    }

    @Implementation
    protected String[] decodeStringSet(long handle, String key) {
        String[] value = read(handle, key, null);
        return value == null ? null : value.clone();
    }

    @Implementation
    protected boolean encodeBytes(long handle, String key, byte[] value) {
        return write(handle, key, value == null ? null : value.clone());
    }

    @Implementation
    protected byte[] decodeBytes(long handle, String key) {
        byte[] value = read(handle, key, null);
        return value == null ? null : value.clone();
    }

    @Implementation
    protected boolean containsKey(long handle, String key) {
        return file(handle).containsKey(key);
    }

    @Implementation
    protected long count(long handle) {
        return file(handle).size();
    }

    @Implementation
    protected void removeValueForKey(long handle, String key) {
        file(handle).remove(key);
    }
}
