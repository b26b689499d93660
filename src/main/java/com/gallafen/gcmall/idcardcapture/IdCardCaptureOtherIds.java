/*
 * Holds two fixed int identifiers as compile-time constants, with no methods or state.
 */
package com.gallafen.gcmall.idcardcapture;

public final class IdCardCaptureOtherIds {
  public static final int firstId = 2131558435;
  public static final int secondId = 2131559150;
}
