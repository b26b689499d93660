/*
 * Holds a single fixed int identifier as a compile-time constant, with no methods.
 */
package com.gallafen.gcmall.idcardcapture;

public final class IdCardCaptureSingleId {
  public static final int id = 2131886549;
}
