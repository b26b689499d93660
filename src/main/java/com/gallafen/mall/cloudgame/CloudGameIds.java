/*
 * Holds view ids as compile-time int constants, which javac inlines into the code that reads them.
 * A changed value here takes effect there only after that code is recompiled.
 */
package com.gallafen.mall.cloudgame;

/**
 * Resource ids (view ids of the cloud game dialogs); values fixed in res/values/public_T2.xml.
 */
public final class CloudGameIds {

    public static final int tvTitle = 0x7f0a0905;
    public static final int btnNegative = 0x7f0a0906;
    public static final int btnPositive = 0x7f0a0907;
    public static final int titleText = 0x7f0a0908;
    public static final int negativeButton = 0x7f0a0909;
    public static final int positiveButton = 0x7f0a090a;
    public static final int warningText = 0x7f0a090b;
    public static final int countdownText = 0x7f0a090c;
    public static final int closeButton = 0x7f0a090d;
    public static final int tvMessage = 0x7f0a090e;
    public static final int tvCountdown = 0x7f0a090f;
    public static final int btnConfirm = 0x7f0a0910;

    /**
     * The private constructor keeps this constants-only class from being instantiated from
     * outside.
     */
    private CloudGameIds() {
    }
}
