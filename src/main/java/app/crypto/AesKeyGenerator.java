/*
 * Creates fresh AES keys paired with random initialization vectors. The constructor builds one
 * SecureRandom and one AES KeyGenerator sized to the requested bit length. Each call to
 * generateKey then draws IV bytes from that random source and a new key from the generator, and
 * returns both in one spec.
 */
package app.crypto;

import java.security.SecureRandom;

import javax.crypto.KeyGenerator;

import keys.AdatKeySpec;

public class AesKeyGenerator {

    /**
     * AES密钥长度，默认为128位
     */
    private int keySize;

    /**
     * 偏移向量的长度，为AES密钥长度除以8
     */
    private int ivLength;

    private SecureRandom random;

    private KeyGenerator keyGenerator;

    public AesKeyGenerator() {
        this(128);
    }

    /**
     * 构造函数
     *
     * @param keySize AES密钥长度
     */
    public AesKeyGenerator(int keySize) {
        this.keySize = keySize;
        // For the default 128 bits this gives 128 / 8 = 16 IV bytes; for 256 bits it gives 32.
        this.ivLength = keySize / Byte.SIZE;
        try {
            random = new SecureRandom();
            keyGenerator = KeyGenerator.getInstance("AES");
            keyGenerator.init(this.keySize, random);
        } catch (Exception exp) {
            // Any setup failure is rethrown as an unchecked exception carrying only the cause's
            // text.
            throw new IllegalStateException(exp.toString());
        }
    }

    /**
     * 生成密钥及偏移向量，该方法每次调用会生成不同的密钥及偏移向量。在极端的情况下，在相同的进程或设备上可能会生成相同的密钥
     */
    public synchronized AdatKeySpec generateKey() {
        // The method is synchronized, so concurrent callers never interleave their use of the
        // shared random and generator.
        byte[] iv = new byte[ivLength];
        random.nextBytes(iv);
        byte[] key = keyGenerator.generateKey().getEncoded();
        return new AdatKeySpec(key, iv, ivLength);
    }
}
