/*
 * Indexes CA certificates by their subject name so that the CA which issued a given certificate
 * can be found. The constructor groups the supplied certificates into lists keyed by subject
 * principal. findByIssuerAndSignature then takes a certificate's issuer name, fetches the CAs
 * whose subject matches it, and returns the first whose public key verifies the certificate's
 * signature. The map is written only by the constructor and is only read afterwards.
 */
package com.r2.diablo.arch.component.maso.core.http.internal.tls;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.security.auth.x500.X500Principal;

/**
 * An index of the trusted root CAs in a keystore.
 */
public final class RealTrustRootIndex implements TrustRootIndex {
    /**
     * Several certificates can share one subject, so each key maps to a list that keeps the
     * certificates in the order they were passed in.
     */
    private final Map<X500Principal, List<X509Certificate>> subjectToCaCerts = new LinkedHashMap();

    public RealTrustRootIndex(X509Certificate... certificates) {
        int count = certificates.length;

        for (int index = 0; index < count; ++index) {
            X509Certificate certificate = certificates[index];
            X500Principal subject = certificate.getSubjectX500Principal();
            List certs = (List) this.subjectToCaCerts.get(subject);
            if (certs == null) {
                // A new list is created the first time a subject is seen; later certificates with
                // the same subject are appended to it.
                certs = new ArrayList(1);
                this.subjectToCaCerts.put(subject, certs);
            }

            certs.add(certificate);
        }

    }

    private static transient ISurgeon $surgeonFlag;

    @Override
    public X509Certificate findByIssuerAndSignature(X509Certificate certificate) {
        ISurgeon surgeon = $surgeonFlag;
        // When the instrumentation hook reports support for this method id, the hook's result is
        // returned in place of the lookup below.
        if (InstrumentAPI.support(surgeon, "-1327990362")) {
            return (X509Certificate) surgeon.surgeon$dispatch("-1327990362", new Object[]{this, certificate});
        } else {

            X500Principal issuer = certificate.getIssuerX500Principal();
            List candidates = (List) this.subjectToCaCerts.get(issuer);
            // No CA has a subject equal to this issuer, so there is nothing to verify against.
            if (candidates == null) {
                return null;
            } else {
                Iterator iterator = candidates.iterator();

                while (iterator.hasNext()) {
                    X509Certificate caCert = (X509Certificate) iterator.next();
                    PublicKey publicKey = caCert.getPublicKey();

                    try {
                        // verify throws when the signature does not match this key. The exception
                        // is swallowed so the next candidate is tried, and the first key that
                        // verifies wins.
                        certificate.verify(publicKey);
                        return caCert;
                    } catch (Exception ignored) {
                    }
                }
                return null;
            }
        }
    }
}
