package com.r2.diablo.sdk.passport.account_container;

/**
 * Resource id used by the account container.
 */
public final class AccountLayoutIds {
  /**
   * A literal int rather than an R reference, so it must be changed here by hand.
   */
  public static final int layoutId = 2130970189;
}
