/*
 * get() picks the store lazily and caches it once a context exists. A call made while
 * OnePrivacyManager has no context returns the default store uncached, so a later call with a
 * context still opens the real one. The getInstance and getStorage methods are aliases of get().
 * PreferencesStorage extends the null store and runs each super method before its real read or
 * write.
 */
package com.r2.diablo.oneprivacy.base.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import com.r2.diablo.oneprivacy.OnePrivacyManager;
import com.r2.diablo.oneprivacy.util.L;

/**
 * The storage the privacy module uses. Until the rule config holds a context, reads and writes go
 * to DEFAULT_STORAGE, which keeps nothing; then the MMKV store "oneprivacy" opens, or shared
 * preferences of the same name where MMKV's native library cannot load.
 */
public final class LocalStorages {
    public static final ILocalStorage DEFAULT_STORAGE = new NullLocalStorage();

    /**
     * Volatile, so the unsynchronised first check sees a fully opened store under double-checked
     * locking.
     */
    private static volatile ILocalStorage storage;

    private LocalStorages() {
    }

    public static ILocalStorage get() {
        if (storage == null) {
            Context context = OnePrivacyManager.get().getContext();
            if (context == null) {
                return DEFAULT_STORAGE;
            }
            // The second check under the lock makes concurrent first callers open the store only
            // once.
            synchronized (LocalStorages.class) {
                if (storage == null) {
                    storage = open(context);
                }
            }
        }
        return storage;
    }

    public static ILocalStorage getInstance() {
        return get();
    }

    public static ILocalStorage getStorage() {
        return get();
    }

    /**
     * Throwable is caught, not just Exception, so errors such as a failed native library load also
     * fall back. A null preferences object from MMKV falls back as well.
     */
    private static ILocalStorage open(Context context) {
        try {
            DefaultLocalStorage mmkv = DefaultLocalStorage.getInstance();
            if (mmkv.getPreferences() != null) {
                return mmkv;
            }
        } catch (Throwable e) {
            L.logException(e);
        }
        return new PreferencesStorage(context.getSharedPreferences("oneprivacy", Context.MODE_PRIVATE));
    }

    /**
     * Shared-preferences store; parcelables are kept as base64 of their parcel.
     */
    static final class PreferencesStorage extends NullLocalStorage {
        private final SharedPreferences sp;

        PreferencesStorage(SharedPreferences sp) {
            this.sp = sp;
            // TAG belongs to the null store base class, and the super calls below run with it.
            TAG = "PreferencesStorage";
        }

        @Override
        public boolean getBool(String key) {
            super.getBool(key);
            // A missing key reads as false; getLong reads a missing key as 0 and the strings as
            // null.
            return sp.getBoolean(key, false);
        }

        @Override
        public long getLong(String key) {
            super.getLong(key);
            return sp.getLong(key, 0L);
        }

        @Override
        public <T extends Parcelable> T getParcelable(String key, Class<T> classOfT) {
            super.getParcelable(key, classOfT);
            String data = sp.getString(key, null);
            if (data == null) {
                return null;
            }
            // Parcels come from a pool; the finally block recycles it on every path, including a
            // failed decode.
            Parcel parcel = Parcel.obtain();
            try {
                byte[] bytes = Base64.decode(data, Base64.NO_WRAP);
                parcel.unmarshall(bytes, 0, bytes.length);
                // unmarshall leaves the position at the end of the data, so without this reset the
                // read would find nothing.
                parcel.setDataPosition(0);
                // From API 33 the typed overload is used; older releases cast the untyped result.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    return parcel.readParcelable(classOfT.getClassLoader(), classOfT);
                }
                return classOfT.cast(parcel.readParcelable(classOfT.getClassLoader()));
            } catch (RuntimeException e) {
                L.logException(e);
                return null;
            } finally {
                parcel.recycle();
            }
        }

        @Override
        public String getString(String key) {
            super.getString(key);
            return sp.getString(key, null);
        }

        @Override
        public void put(String key, String value) {
            super.put(key, value);
            // apply() writes to disk asynchronously; the in-memory value is visible to reads at
            // once.
            sp.edit().putString(key, value).apply();
        }

        @Override
        public void put(String key, Boolean value) {
            super.put(key, value);
            // The Boolean is unboxed here, so a null value throws NullPointerException; the Long
            // put does the same.
            sp.edit().putBoolean(key, value).apply();
        }

        @Override
        public void put(String key, Long value) {
            super.put(key, value);
            sp.edit().putLong(key, value).apply();
        }

        @Override
        public void put(String key, Parcelable value) {
            super.put(key, value);
            Parcel parcel = Parcel.obtain();
            try {
                // writeParcelable records the class name before the contents, which is what
                // readParcelable above expects.
                parcel.writeParcelable(value, 0);
                sp.edit().putString(key, Base64.encodeToString(parcel.marshall(), Base64.NO_WRAP)).apply();
            } finally {
                parcel.recycle();
            }
        }

        @Override
        public void remove(String key) {
            super.remove(key);
            sp.edit().remove(key).apply();
        }
    }
}
