package com.r2.diablo.securityguard.open.staticdatastore;

import com.r2.diablo.securityguard.internal.signature.SecurityGuardRuntime;
import com.r2.diablo.securityguard.open.SecException;

import java.util.List;

/**
 * Static data of the security image: the app keys it carries, read through
 * {@link SecurityGuardRuntime#getAppKeys}.
 */
public class StaticDataStoreComponent {
    public static final int ERR_INVALID_PARAM = 401;
    public static final int ERR_SYS_PROP = 403;

    /**
     * The app key at the given index of the image that the authCode opened, or null when the
     * image carries none there.
     */
    public String getAppKeyByIndex(int index, String authCode) throws SecException {
        if (index < 0) throw new SecException(ERR_INVALID_PARAM);
        if (SecurityGuardRuntime.getInstance().getContext() == null) throw new SecException(ERR_SYS_PROP);
        List<String> keys = SecurityGuardRuntime.getInstance().getAppKeys();
        return index < keys.size() ? keys.get(index) : null;
    }
}
