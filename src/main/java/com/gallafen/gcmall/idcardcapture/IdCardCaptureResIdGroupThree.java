/*
 * Exposes the permissions_denied string resource ID as a static constant.
 */
package com.gallafen.gcmall.idcardcapture;

public final class IdCardCaptureResIdGroupThree {
    public static final int firstResId = com.gallafen.gcmall.idcardcapture.R.string.permissions_denied;
}
