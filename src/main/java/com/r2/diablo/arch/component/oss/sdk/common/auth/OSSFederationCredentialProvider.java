package com.r2.diablo.arch.component.oss.sdk.common.auth;

import com.r2.diablo.arch.component.oss.sdk.ClientException;

import token.FederationToken;

/** Hands the OSS client the STS token to sign each request with. */
public abstract class OSSFederationCredentialProvider {
    /** Throws when no valid token can be had. */
    public abstract FederationToken getFederationToken() throws ClientException;
}
