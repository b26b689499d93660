/*
 * Exposes two layout resource IDs, for the ID-card capture and photo-pick screens, as static
 * constants.
 */
package com.gallafen.gcmall.idcardcapture;

public final class IdCardCaptureResIdGroupTwo {
    public static final int firstResId = com.gallafen.gcmall.idcardcapture.R.layout.activity_id_card_capture;
    public static final int secondResId = com.gallafen.gcmall.idcardcapture.R.layout.photo_pick_activity;
}
