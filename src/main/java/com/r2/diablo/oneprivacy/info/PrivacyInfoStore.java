/*
 * Persists intercepted values and their interception records, choosing a backing store by type.
 * get and put convert through ParseType's local type, then keep the value as a Parcelable in
 * LocalStorages when that type is a Parcelable class not in excludedTypes, or as Gson JSON
 * otherwise. get unwraps any LocalObject. getInfo and putInfo keep PrivacyInfo records in an
 * in-process map when the type is missing or a bare type variable, otherwise in local storage
 * under "pi_" plus the key. One shared instance comes from getInstance.
 */
package com.r2.diablo.oneprivacy.info;

import android.net.DhcpInfo;
import android.os.Parcelable;

import com.google.gson.GsonBuilder;
import com.r2.diablo.oneprivacy.OnePrivacyManager;
import com.r2.diablo.oneprivacy.base.storage.LocalStorages;
import com.r2.diablo.oneprivacy.info.dto.LocalObject;
import com.r2.diablo.oneprivacy.util.L;
import com.r2.diablo.oneprivacy.util.ParseType;

import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PrivacyInfoStore {

    /**
     * Holds records only for types that cannot be resolved; its contents disappear when the
     * process ends.
     */
    private final Map<String, PrivacyInfo> memoryCache = new ConcurrentHashMap<>();
    /**
     * Parcelable types that still go through the JSON path in both get and put.
     */
    private final List<Class<?>> excludedTypes = Arrays.asList(DhcpInfo.class);

    /**
     * Returns null when the type is unusable, nothing is stored, or reading fails.
     */
    public <T> T get(String key, ParseType<T> type) {
        // A type variable names no concrete class, so neither Parcelable nor Gson decoding can
        // target it.
        if (type == null || type.getType() instanceof TypeVariable) {
            return null;
        }
        try {
            Type parseType = type.getLocalType();
            if (type.isValid()) {
                L.debug("privacy info get %s oldType: %s, newType: %s", key, type.getType(), parseType);
            }
            // Only a raw Class can pass this check; a parameterized type falls through to JSON.
            boolean parcelable = parseType instanceof Class && Parcelable.class.isAssignableFrom((Class<?>) parseType);
            if (parcelable && !excludedTypes.contains(parseType)) {
                Parcelable value = LocalStorages.getStorage().getParcelable(key, (Class<Parcelable>) parseType);
                if (value == null && OnePrivacyManager.get().isDebug()) {
                    L.debug("privacy info get %s parcelable value@local#Parcelable: %s", key, null);
                }
                // Unwraps LocalObject so the caller receives its inner value rather than the
                // wrapper.
                return (T) (value instanceof LocalObject ? ((LocalObject) value).getValue() : value);
            } else {
                String json = LocalStorages.getStorage().getString(key);
                // The adapter lets Gson handle fields declared as the CharSequence interface,
                // which it has no default way to build.
                Object value = new GsonBuilder()
                        .registerTypeAdapter(CharSequence.class, new CharSequenceTypeAdapter())
                        .create()
                        .fromJson(json, parseType);
                if (value instanceof LocalObject) {
                    value = ((LocalObject) value).getValue();
                }
                if (value == null && OnePrivacyManager.get().isDebug()) {
                    L.debug("privacy info get %s json value@local#Gson: %s", key, null);
                }
                return (T) value;
            }
        } catch (Throwable e) {
            // Any storage or Gson failure is logged and the method falls through to return null
            // instead of throwing.
            L.error("privacy info get %s", e, key);
        }
        return null;
    }

    public synchronized <T> PrivacyInfo getInfo(String key, ParseType<T> type) {
        if (type == null || type.getType() instanceof TypeVariable) {
            return memoryCache.get(key);
        } else {
            // The "pi_" prefix keeps the record apart from the value that put stores under the
            // plain key.
            return LocalStorages.getStorage().getParcelable("pi_" + key, PrivacyInfo.class);
        }
    }

    public <T> void put(String key, Object value, ParseType<T> type) {
        // A null value or unusable type clears the stored value instead; the "pi_" record is left
        // as it is.
        if (value == null || type == null || type.getType() instanceof TypeVariable) {
            LocalStorages.getStorage().remove(key);
            return;
        }
        Type parseType = type.getLocalType();
        // The converted object, not the original value, decides the storage branch below.
        Object newValue = type.getLocal(value);
        if (type.isValid()) {
            L.debug("privacy info cache %s oldType: %s, newType: %s, newValue: %s", key, type.getType(), parseType, newValue);
        }
        // get picks its branch from parseType, so a value reads back only when both choose the
        // same branch.
        if (newValue instanceof Parcelable && !excludedTypes.contains(parseType)) {
            if (OnePrivacyManager.get().isDebug()) {
                L.debug("privacy info cache %s value@local#Parcelable: %s", key, newValue);
            }

            LocalStorages.getStorage().put(key, (Parcelable) newValue);
            if (OnePrivacyManager.get().isDebug()) {
                // Debug-only read-back through get, showing what a later lookup for this key
                // returns.
                L.debug("privacy info cache %s value@local#get Parcelable: %s", key, get(key, type));
            }

            if (OnePrivacyManager.get().isDebug()) {
                L.debug("privacy info cache %s value@local: %s", key, newValue);
            }
        } else {
            // Serialized against parseType with the same CharSequence adapter get uses, so get can
            // decode it.
            String json = new GsonBuilder()
                    .registerTypeAdapter(CharSequence.class, new CharSequenceTypeAdapter())
                    .create()
                    .toJson(newValue, parseType);
            if (OnePrivacyManager.get().isDebug()) {
                L.debug("privacy info cache %s value@local#Gson: %s", key, json);
            }
            LocalStorages.getStorage().put(key, json);
        }
    }
    /**
     * Follows the same routing as getInfo, so a record is read from wherever it was written for
     * that type.
     */
    public <T> void putInfo(String key, PrivacyInfo value, ParseType<T> type) {
        if (type == null || type.getType() instanceof TypeVariable) {
            memoryCache.put(key, value);
        } else {
            LocalStorages.getStorage().put("pi_" + key, value);
        }
    }

    private PrivacyInfoStore() {
    }

    public static PrivacyInfoStore getInstance() {
        return PrivacyInfoStore.InstanceHolder.INSTANCE;
    }

    /**
     * The JVM initializes this holder once, on first access from getInstance, creating the single
     * instance lazily.
     */
    private static class InstanceHolder {
        private static final PrivacyInfoStore INSTANCE = new PrivacyInfoStore();
    }
}
