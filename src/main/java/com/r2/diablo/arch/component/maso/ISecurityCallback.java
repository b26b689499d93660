package com.r2.diablo.arch.component.maso;

/**
 * Result of an asynchronous request sent through the security module.
 */
public interface ISecurityCallback {
    void onResponse(SecureResponse response);

    void onFailure(Exception e);
}
