package com.r2.diablo.sdk.passport.account.base.monitor;

/**
 * The user track PassportEntry puts on the passport config.
 */
public class DefaultUserTrack implements IUserTrack {
}
