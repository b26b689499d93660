package com.r2.diablo.securityguard.open.staticdatastore;

import com.r2.diablo.securityguard.internal.signature.SecurityGuardRuntime;

import java.util.List;

/**
 * The app keys held in the security material that {@link SecurityGuardRuntime} loaded.
 */
public class StaticDataStoreComponent {

    /** The app key at index, or null when the material holds none there. */
    public String getAppKeyByIndex(int index, String authCode) {
        List<String> keys = SecurityGuardRuntime.getInstance().getAppKeys();
        return index >= 0 && index < keys.size() ? keys.get(index) : null;
    }
}
