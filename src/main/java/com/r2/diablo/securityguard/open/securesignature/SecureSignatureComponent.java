package com.r2.diablo.securityguard.open.securesignature;

import com.r2.diablo.securityguard.internal.signature.SecurityGuardRuntime;
import com.r2.diablo.securityguard.open.SecException;

import java.util.HashMap;
import java.util.Map;

/**
 * Request signatures made by {@link SecurityGuardRuntime}: the "INPUT" content is signed together
 * with the app key, the auth code and the other parameters.
 */
public class SecureSignatureComponent {
    public static final int ERR_INVALID_PARAM = 601;
    public static final int ERR_SIGN_FAILED = 699;

    public String signRequest(SecurityGuardParamContext context, String authCode) throws SecException {
        if (context == null || context.paramMap == null || context.paramMap.get("INPUT") == null) {
            throw new SecException(ERR_INVALID_PARAM);
        }
        Map<String, String> headers = new HashMap<String, String>(context.paramMap);
        String input = headers.remove("INPUT");
        headers.put("appKey", context.appKey != null ? context.appKey : "");
        headers.put("authCode", authCode != null ? authCode : "");
        try {
            return SecurityGuardRuntime.getInstance().signRequest("", "", input, headers, "sign").get("sign");
        } catch (Throwable t) {
            throw new SecException(t, ERR_SIGN_FAILED);
        }
    }
}
