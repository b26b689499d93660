/*
 * Holds one fixed int identifier as a compile-time constant.
 */
package com.gallafen.mall;

public final class MallSingleResourceId {
    public static final int id = 2131952493;
}
