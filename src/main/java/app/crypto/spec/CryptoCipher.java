/*
 * Cipher contract: generate a random key spec, then encrypt or decrypt bytes with a spec.
 */
package app.crypto.spec;

import java.security.spec.KeySpec;

public interface CryptoCipher {
    KeySpec randomKey();

    byte[] encrypt(byte[] bytes, KeySpec spec);

    byte[] decrypt(byte[] bytes, KeySpec spec);
}
