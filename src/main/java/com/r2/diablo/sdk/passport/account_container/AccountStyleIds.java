package com.r2.diablo.sdk.passport.account_container;

/**
 * Style resource id used by the account container.
 */
public final class AccountStyleIds {
  /**
   * A literal style id, kept as a constant rather than an R reference.
   */
  public static final int styleId = 2131951907;
}
