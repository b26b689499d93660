/*
 * Holds int identifiers. The three assigned in the static block are not compile-time constants,
 * while the two hex-initialized ones are inlined into callers when compiled.
 */
package com.gallafen.operation;

public final class OperationResourceIds {
  public static final int firstId;
  public static final int secondId;
  public static final int thirdId;

  static {
    firstId = 2131559004;
    secondId = 2131559005;
    thirdId = 2131559006;
  }

    // names that the callers read
    public static final int splashFragmentLayout = 0x7f0d05f5;
    public static final int operation_float_ball_view = 0x7f0d05f4;
}
