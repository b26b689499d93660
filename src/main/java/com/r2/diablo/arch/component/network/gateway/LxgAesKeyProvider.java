package com.r2.diablo.arch.component.network.gateway;

/**
 * LXG AES 共享密钥提供方法
 */
public interface LxgAesKeyProvider {
    /**
     * 获取 AES 共享密钥
     */
    String getAesSharedSecret();
}
