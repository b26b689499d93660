package com.r2.diablo.arch.component.network.gateway;

import org.json.JSONObject;

/**
 * Integrity check of the whitelist that LxgWhitelistFetcher downloads from the CDN. The app ships
 * no key that the CDN's signature could be checked against, so when the config requires
 * integrity the check refuses the body; without that requirement any body passes.
 */
final class SignatureVerifier {
    private SignatureVerifier() {
    }

    /** The "sign" field of the whitelist JSON, or null. */
    static String extractSign(String rawJson) {
        if (rawJson == null || rawJson.isEmpty()) {
            return null;
        }
        try {
            String sign = new JSONObject(rawJson).optString("sign", "");
            return sign.isEmpty() ? null : sign;
        } catch (Exception e) {
            return null;
        }
    }

    static boolean verifyWithConfig(boolean requireIntegrity, StableAppConfig remote, String sign) {
        if (!requireIntegrity) {
            return true;
        }
        // Required: a body without a signature, or one that cannot be checked, is refused.
        return false;
    }
}
