package com.gallafen.commonlibrary.utils;

import com.gallafen.commonlibrary.encry.CryptoProvider;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * Derives key bytes from a seed with the seedable SHA1PRNG of {@link CryptoProvider}: the same
 * seed always gives the same key. Not a password hash; kept for the stored data that uses it.
 */
final class InsecureSHA1PRNGKeyDerivator {

    private InsecureSHA1PRNGKeyDerivator() {
    }

    static byte[] deriveInsecureKey(byte[] seed, int keySizeInBytes) {
        try {
            SecureRandom random = SecureRandom.getInstance("SHA1PRNG", new CryptoProvider());
            random.setSeed(seed);
            byte[] key = new byte[keySizeInBytes];
            random.nextBytes(key);
            return key;
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
