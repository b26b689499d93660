package com.r2.diablo.sdk.unified_account.export.constant;

/** How a user is verified: by SMS code or by real-person check. */
public enum AuthAction {
    SMS,
    RP
}
