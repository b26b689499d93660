package com.r2.diablo.securityguard.open.securesignature;

import java.util.Map;

/**
 * What a signature is taken over: the caller's app key and its parameters (INPUT, the optional
 * SECRET_KEY and extra "x-" entries), as LxgOsmss3rdFacade fills them.
 */
public class SecurityGuardParamContext {
    public String appKey;
    public Map<String, String> paramMap;
}
