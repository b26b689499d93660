package com.r2.diablo.sdk.passport.account.base.monitor;

/**
 * The user-track hook of the passport config. PassportEntry sets a DefaultUserTrack; nothing in
 * the passport reads it back yet.
 */
public interface IUserTrack {
}
