package com.r2.diablo.sdk.passport.account.member;

/**
 * Resource ids used by the passport member module.
 */
public final class PassportLayoutIds {
  /**
   * Fixed resource ids from one build; regenerating resources can change them.
   */
  public static final int firstLayoutId = 2130968581;
  public static final int secondLayoutId = 2130968582;
}
