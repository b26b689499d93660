/*
 * Declares no members; because it is final, it cannot be subclassed.
 */
package com.r2.diablo.oneprivacy.proxy.stat;

public final class PrivacyStatUtil {
}
