package keys;

import java.security.spec.KeySpec;

/**
 * The client's AES key and IV of the ADAT protocol; AESCipher encrypts with both and the
 * PayloadEncryptor seals each with the server's RSA key.
 */
public class AdatKeySpec implements KeySpec {

    private final byte[] key;

    private final byte[] iv;

    private final int ivLength;

    public AdatKeySpec(byte[] key, byte[] iv, int ivLength) {
        this.key = key;
        this.iv = iv;
        this.ivLength = ivLength;
    }

    public byte[] getKey() {
        return key;
    }

    public byte[] getIv() {
        return iv;
    }
}
