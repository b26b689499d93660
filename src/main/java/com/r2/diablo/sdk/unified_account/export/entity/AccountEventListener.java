package com.r2.diablo.sdk.unified_account.export.entity;

/**
 * A listener registered for groups of account events (PassportAccountServiceInterface
 * registerListener). Nothing in the program delivers such events yet, so it declares no callback.
 */
public interface AccountEventListener {
}
