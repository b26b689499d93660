/*
 * Holds four fixed int identifiers as compile-time constants; the class declares no methods and
 * only gives these numbers names.
 */
package com.gallafen.gcmall.idcardcapture;

public final class IdCardCaptureResIds {
  public static final int firstId =
    2131231039;
  public static final int secondId = 2131231040;

  public static final int thirdId = 2131231199;
  public static final int fourthId = 2131231200;
}
