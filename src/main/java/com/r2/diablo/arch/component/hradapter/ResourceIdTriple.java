/*
 * Holds three integer resource id constants, valueA through valueC, for the hradapter package.
 */
package com.r2.diablo.arch.component.hradapter;

/**
 * Resource id constants.
 */
public final class ResourceIdTriple {

    public static final int valueA = 2131886545;

    public static final int valueB = 2131886546;

    public static final int valueC = 2131886547;

}
