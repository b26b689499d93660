/*
 * Computes a SHA-1 fingerprint of the certificate that signed the app's own package, formatted as
 * colon-separated uppercase hex. getApkSigningHash tries the application's source paths in turn,
 * getJarCertHash opens each as a verifying jar and hashes the first X.509 certificate it finds,
 * and toColonHex formats the digest; sha1Hex reuses that formatting for arbitrary bytes. Failures
 * inside these methods are caught and reported as null.
 */
package com.r2.diablo.securityguard.internal.signature;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.io.File;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public final class ApkSignatureUtil {

    public static String getApkSigningHash(Context context) {
        if (InstrumentAPI.support($surgeonFlag, "13131295")) {
            return (String) $surgeonFlag.surgeon$dispatch("13131295", new Object[]{context});
        }

        if (context == null) {
            return null;
        }
        try {
            ApplicationInfo appInfo = context.getApplicationInfo();
            // sourceDir is tried before publicSourceDir; the first path that yields a hash wins,
            // and a null or empty path is skipped.
            String[] candidates = new String[] {
                    appInfo.sourceDir,
                    appInfo.publicSourceDir
            };
            for (String path : candidates) {
                if (path == null || path.isEmpty()) {
                    continue;
                }
                String hash = getJarCertHash(new File(path));
                if (hash != null) {
                    return hash;
                }
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    public static String getJarCertHash(File file) {
        if (InstrumentAPI.support($surgeonFlag, "312746530")) {
            return (String) $surgeonFlag.surgeon$dispatch("312746530", new Object[]{file});
        }

        if (!file.isFile()) {
            return null;
        }

        // The true flag makes JarFile verify signatures, which is what fills in the per-entry
        // certificates read below.
        try (JarFile jarFile = new JarFile(file, true)) {
            byte[] buffer = new byte[8192];
            Enumeration<JarEntry> entries = jarFile.entries();
            while (entries.hasMoreElements()) {
                JarEntry entry = entries.nextElement();
                // Entry certificates are only available after the entry has been read completely.
                try (InputStream is = jarFile.getInputStream(entry)) {
                    while (is.read(buffer) != -1) {
                    }
                }
                // Entries without certificates are passed over; the first entry whose first
                // certificate is X.509 decides the result, and a jar with none returns null.
                Certificate[] certificates = entry.getCertificates();
                if (certificates != null && certificates.length > 0) {
                    Certificate cert = certificates[0];
                    if (cert instanceof X509Certificate) {
                        X509Certificate x509 = (X509Certificate) cert;
                        // The digest covers the certificate's DER encoding and is 20 bytes long,
                        // so the returned string is 59 characters.
                        return toColonHex(MessageDigest.getInstance("SHA-1").digest(x509.getEncoded()));
                    }
                }
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    public static String toColonHex(byte[] bytes) {
        if (InstrumentAPI.support($surgeonFlag, "1297636946")) {
            return (String) $surgeonFlag.surgeon$dispatch("1297636946", new Object[]{bytes});
        }

        // Capacity is two digits per byte plus one colon between bytes, e.g. 20 bytes gives 40 +
        // 19 = 59; the sizing assumes at least one byte.
        StringBuilder builder = new StringBuilder(bytes.length * 3 - 1);
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0) {
                builder.append(':');
            }
            // Masking with 0xFF turns a negative byte into 0..255, so byte -1 becomes 255 and
            // prints as FF, and 10 prints as 0A.
            int v = bytes[i] & 0xFF;
            builder.append(Character.toUpperCase(Character.forDigit(v >>> 4, 16)));
            builder.append(Character.toUpperCase(Character.forDigit(v & 0x0F, 16)));
        }
        return builder.toString();
    }

    public static String sha1Hex(byte[] data) {
        if (InstrumentAPI.support($surgeonFlag, "-1752565869")) {
            return (String) $surgeonFlag.surgeon$dispatch("-1752565869", new Object[]{data});
        }

        // Null or empty input returns null rather than the digest of nothing; a missing SHA-1
        // algorithm also yields null.
        if (data == null || data.length == 0) {
            return null;
        }
        try {
            return toColonHex(MessageDigest.getInstance("SHA-1").digest(data));
        } catch (Exception ignored) {
            return null;
        }
    }

    private static transient ISurgeon $surgeonFlag;
}
