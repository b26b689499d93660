package com.r2.diablo.securityguard.open.securesignature;

import com.r2.diablo.securityguard.internal.signature.SecurityGuardRuntime;
import com.r2.diablo.securityguard.open.SecException;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request signatures backed by {@link SecurityGuardRuntime#signRequest}: INPUT is the signed
 * body, the app key and every other parameter go in as headers, the authCode as the path.
 */
public class SecureSignatureComponent {
    public static final int ERR_INVALID_PARAM = 601;
    public static final int ERR_SYS_PROP = 603;
    public static final int ERR_JPG_SECRET = 604;
    public static final int ERR_UNKNOWN = 699;

    private static final String OUTPUT_KEY = "x-sign";

    /** Returns the signature of the context's parameters, bound to the authCode. */
    public String signRequest(SecurityGuardParamContext context, String authCode) throws SecException {
        if (context == null || context.paramMap == null || context.paramMap.get("INPUT") == null
                || authCode == null || authCode.isEmpty()) {
            throw new SecException(ERR_INVALID_PARAM);
        }
        SecurityGuardRuntime runtime = SecurityGuardRuntime.getInstance();
        if (runtime.getContext() == null) throw new SecException(ERR_SYS_PROP);
        if (!runtime.isReady()) throw new SecException(ERR_JPG_SECRET);
        Map<String, String> headers = new LinkedHashMap<>();
        headers.put("appKey", context.appKey != null ? context.appKey : "");
        for (Map.Entry<String, String> e : context.paramMap.entrySet()) {
            if (!"INPUT".equals(e.getKey())) {
                headers.put(e.getKey(), e.getValue());
            }
        }
        try {
            return runtime.signRequest("POST", authCode, context.paramMap.get("INPUT"), headers, OUTPUT_KEY)
                    .get(OUTPUT_KEY);
        } catch (Throwable t) {
            throw new SecException(t, ERR_UNKNOWN);
        }
    }
}
