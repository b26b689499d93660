package com.r2.diablo.arch.component.maso.core.http.internal.tls;

import java.security.cert.X509Certificate;

/**
 * Finds the trusted CA certificate that issued and signed a certificate, or null.
 */
public interface TrustRootIndex {
    X509Certificate findByIssuerAndSignature(X509Certificate certificate);
}
