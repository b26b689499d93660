package keys;

import java.security.spec.KeySpec;

/**
 * The server's RSA public key (X.509 bytes) and the version under which the server knows it.
 */
public class CipherParams implements KeySpec {

    private final int keyId;

    private final byte[] publicKeyBytes;

    public CipherParams(int keyId, byte[] publicKeyBytes) {
        this.keyId = keyId;
        this.publicKeyBytes = publicKeyBytes;
    }

    public int getKeyId() {
        return keyId;
    }

    public byte[] getPublicKeyBytes() {
        return publicKeyBytes;
    }
}
