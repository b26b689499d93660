/*
 * Holds two integer resource id constants, valueA and valueB, for the hradapter package.
 */
package com.r2.diablo.arch.component.hradapter;

/**
 * Resource id constants.
 */
public final class  ResourceIdPair {

    public static final int valueA = 2131362625;

    public static final int valueB = 2131362626;

}
