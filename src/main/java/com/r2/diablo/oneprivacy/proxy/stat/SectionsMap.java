/*
 * Saves, under one LocalStorages name, a Bundle holding the last reported section as a long under
 * "last_section", plus one nested count Bundle per section keyed by the section number as a
 * string. Each accessor except save reloads the stored Bundle first and keeps the in-memory copy
 * only when nothing is stored.
 */
package com.r2.diablo.oneprivacy.proxy.stat;

import android.os.Bundle;

import com.r2.diablo.oneprivacy.base.storage.LocalStorages;
import startup.StartupChecks;

public class SectionsMap {
    public String name;
    public Bundle bundle = new Bundle();

    public SectionsMap(String name) {
        this.name = name;
    }

    /**
     * Formats a Bundle as Bundle[{k=v, k2=v2}] with the trailing separator trimmed, so an empty
     * one shows Bundle[{}]; any other value, including null, goes through String.valueOf.
     */
    static String toDisplayString(Object obj) {
        if (obj instanceof Bundle) {
            Bundle bundle2 = (Bundle) obj;
            StringBuilder sb = new StringBuilder("Bundle[{");
            for (String key : bundle2.keySet()) {
                sb.append(key).append("=").append(bundle2.get(key)).append(", ");
            }
            if (!bundle2.keySet().isEmpty()) {
                sb.delete(sb.length() - 2, sb.length());
            }
            sb.append("}]");
            return sb.toString();
        } else {
            return String.valueOf(obj);
        }
    }

    public void setLastSection(Long section) {
        Bundle oldBundle = LocalStorages.getInstance().getParcelable(name, Bundle.class);
        if (oldBundle != null) {
            bundle = oldBundle;
        }
        bundle.putLong("last_section", section);
        LocalStorages.getInstance().put(name, bundle);
    }

    /**
     * Does nothing until StartupChecks passes; clearing also drops last_section, so
     * isSectionRecorded then falls back to -1.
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

    public boolean isSectionRecorded(Long section) {
        Bundle oldBundle = LocalStorages.getInstance().getParcelable(name, Bundle.class);
        if (oldBundle != null) {
            bundle = oldBundle;
        }
        // A missing value defaults to -1. Example: a stored 4 means section 4 is recorded but 5 is
        // not.
        long last_section = bundle.getLong("last_section", -1);
        if (last_section < section) {
            return false;
        } else {
            return true;
        }
    }

    public Bundle getSectionBundle(Long section) {
        Bundle oldBundle = LocalStorages.getInstance().getParcelable(name, Bundle.class);
        if (oldBundle != null) {
            bundle = oldBundle;
        }
        // Returns null when the section has no counts yet.
        return bundle.getBundle(String.valueOf(section));
    }

    public Bundle putSectionBundle(Long section, Bundle map) {
        Bundle oldBundle = LocalStorages.getInstance().getParcelable(name, Bundle.class);
        if (oldBundle != null) {
            bundle = oldBundle;
        }
        bundle.putBundle(String.valueOf(section), map);
        LocalStorages.getInstance().put(name, bundle);
        return map;
    }

    @Override
    public String toString() {
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                toDisplayString(bundle.get(key));
            }
        }
        return "SectionsMap{" +
                "name='" + name + '\'' +
                ", " + toDisplayString(bundle) +
                '}';
    }

    /**
     * Writes the in-memory Bundle as it is, without reloading from storage first.
     */
    public void save() {
        LocalStorages.getInstance().put(name, bundle);
    }
}
