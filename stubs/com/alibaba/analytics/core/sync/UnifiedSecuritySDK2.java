// Stand-in for the security SDK's security-factor source. The security SDK is not rebuilt, so it
// has no factors to give (an empty map).
package com.alibaba.analytics.core.sync;

import java.util.HashMap;

public class UnifiedSecuritySDK2 {
    private static final UnifiedSecuritySDK2 INSTANCE = new UnifiedSecuritySDK2();

    public static UnifiedSecuritySDK2 getInstance() {
        return INSTANCE;
    }

    public HashMap<String, String> getSecurityFactorsImpl() {
        return new HashMap<>();
    }
}
