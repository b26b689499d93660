package com.r2.diablo.arch.component.maso.core.security;

/**
 * Encrypts gateway request bodies and decrypts responses ("static" = with the coder's own key).
 */
public interface ISecurityWSCoder {
    byte[] staticEncryptBytesEx(String key, byte[] data);

    byte[] staticDecryptBytesEx(String initTime, byte[] data);

    String staticEncryptStringEx(String key, String plainText);

    String staticDecryptStringEx(String initTime, String cipherText);
}
