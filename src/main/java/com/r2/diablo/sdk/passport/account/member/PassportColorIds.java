package com.r2.diablo.sdk.passport.account.member;

/**
 * Resource ids used by the passport member module.
 */
public final class PassportColorIds {
  /**
   * Fixed resource ids from one build; regenerating resources can change them.
   */
  public static final int firstColorId = 2131099704;
  public static final int secondColorId = 2131099713;
  public static final int thirdColorId = 2131100078;
  public static final int fourthColorId = 2131100223;
}
