package com.r2.diablo.sdk.passport.account_container;

/**
 * Resource ids used by the account container's dialogs.
 */
public final class AccountViewIds {
  /**
   * Four dialog ids, kept as literal ints rather than R references.
   */
  public static final int dialogTitleId = 2131886144;
  public static final int dialogMessageId = 2131886146;
  public static final int dialogPositiveId = 2131886162;
  public static final int dialogNegativeId = 2131886163;
}
