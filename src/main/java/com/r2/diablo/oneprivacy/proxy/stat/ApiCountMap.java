/*
 * Keeps per-key integer counters in a Bundle saved through LocalStorages under the name given at
 * construction. Each operation first reloads the stored Bundle and keeps the in-memory one only
 * when nothing is stored, so counts outlive any single instance that uses the same name.
 */
package com.r2.diablo.oneprivacy.proxy.stat;

import android.os.Bundle;

import com.r2.diablo.oneprivacy.base.storage.LocalStorages;
import startup.StartupChecks;

public class ApiCountMap {
    public String name;
    public Bundle bundle = new Bundle();

    public ApiCountMap(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "ApiCountMap{" +
                "name='" + name + '\'' +
                ", " + SectionsMap.toDisplayString(bundle) +
                '}';
    }

    /**
     * Does nothing until StartupChecks passes; otherwise it empties the counters and writes the
     * empty Bundle back.
     */
    public void clear() {
        if (StartupChecks.isPassed() == false) {
            return;
        }
        Bundle oldBundle = LocalStorages.getInstance().getParcelable(name, Bundle.class);
        if (oldBundle != null) {
            bundle = oldBundle;
        }
        bundle.clear();
        LocalStorages.getInstance().put(name, bundle);
    }

    /**
     * A key that was never set reads as 0.
     */
    public int getCount(String key) {
        Bundle oldBundle = LocalStorages.getInstance().getParcelable(name, Bundle.class);
        if (oldBundle != null) {
            bundle = oldBundle;
        }
        return bundle.getInt(key);
    }

    /**
     * mCount is unboxed, so a null value throws NullPointerException.
     */
    public void setCount(String key, Integer mCount) {
        Bundle oldBundle = LocalStorages.getInstance().getParcelable(name, Bundle.class);
        if (oldBundle != null) {
            bundle = oldBundle;
        }
        bundle.putInt(key, mCount);
        LocalStorages.getInstance().put(name, bundle);
    }
}
