package com.r2.diablo.sdk.unified_account.export.service;

/** The account push-channel component (kick-off and account messages). */
public interface PassportAccsInterface extends IComponent {
}
