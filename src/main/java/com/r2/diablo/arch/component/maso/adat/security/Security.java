package com.r2.diablo.arch.component.maso.adat.security;

import java.security.spec.KeySpec;

/**
 * A cipher of the ADAT protocol (AES for bodies, RSA for keys).
 */
public interface Security {
    byte[] encrypt(byte[] data, KeySpec keySpec) throws Exception;

    byte[] decrypt(byte[] data, KeySpec keySpec) throws Exception;
}
