package com.r2.diablo.arch.component.maso;

import java.security.spec.KeySpec;

/**
 * The cipher behind AdatSecurityWSCoder: a fresh key per coder, and encryption with it.
 */
public interface ISecurityInterceptor {
    KeySpec randomKey();

    byte[] encrypt(byte[] data, KeySpec key) throws Exception;

    byte[] decrypt(byte[] data, KeySpec key) throws Exception;
}
