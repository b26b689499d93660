package com.r2.diablo.securityguard.open.securesignature;

import java.util.HashMap;
import java.util.Map;

/**
 * What a request signature covers: the app key, and the parameters with the content to sign under
 * "INPUT" (and an optional "SECRET_KEY").
 */
public class SecurityGuardParamContext {
    public String appKey;
    public Map<String, String> paramMap = new HashMap<String, String>();
}
