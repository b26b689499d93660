package com.gallafen.commonlibrary.encry;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.SecureRandomSpi;

/**
 * The "Crypto" provider with a seedable SHA1PRNG: once seeded, it gives the same bytes for the same
 * seed, so a key derived from a seed is the same each time.
 */
public final class CryptoProvider extends Provider {

    public CryptoProvider() {
        super("Crypto", 1.0, "seedable SHA1PRNG");
        put("SecureRandom.SHA1PRNG", Sha1Prng.class.getName());
    }

    /**
     * Output block n is SHA-1(state || n); setSeed folds the seed into the state.
     */
    public static final class Sha1Prng extends SecureRandomSpi {
        private byte[] state;
        private long counter;

        private static MessageDigest sha1() {
            try {
                return MessageDigest.getInstance("SHA-1");
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        protected synchronized void engineSetSeed(byte[] seed) {
            MessageDigest digest = sha1();
            if (state != null) {
                digest.update(state);
            }
            state = digest.digest(seed);
            counter = 0;
        }

        @Override
        protected synchronized void engineNextBytes(byte[] bytes) {
            if (state == null) {
                engineSetSeed(java.security.SecureRandom.getSeed(20));
            }
            int index = 0;
            while (index < bytes.length) {
                MessageDigest digest = sha1();
                digest.update(state);
                long n = counter++;
                for (int i = 0; i < 8; i++) {
                    digest.update((byte) (n >>> (8 * i)));
                }
                byte[] block = digest.digest();
                int todo = Math.min(block.length, bytes.length - index);
                System.arraycopy(block, 0, bytes, index, todo);
                index += todo;
            }
        }

        @Override
        protected byte[] engineGenerateSeed(int numBytes) {
            return java.security.SecureRandom.getSeed(numBytes);
        }
    }
}
