/*
 * Holds one integer resource id constant, valueOne, for the hradapter package.
 */
package com.r2.diablo.arch.component.hradapter;

/**
 * Resource id constant.
 */
public final class ResourceIdOne {

    public static final int valueOne = 2131099988;

}
