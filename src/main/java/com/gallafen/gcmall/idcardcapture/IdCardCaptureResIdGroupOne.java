/*
 * Exposes four drawable resource IDs from the idcardcapture module's R class as static constants:
 * the default and normal variants of the portrait and emblem images.
 */
package com.gallafen.gcmall.idcardcapture;

public final class IdCardCaptureResIdGroupOne {
    public static final int firstResId = com.gallafen.gcmall.idcardcapture.R.drawable.id_card_portrait_default;
    public static final int secondResId = com.gallafen.gcmall.idcardcapture.R.drawable.id_card_emblem_default;
    public static final int thirdResId = com.gallafen.gcmall.idcardcapture.R.drawable.id_card_portrait_normal;
    public static final int fourthResId = com.gallafen.gcmall.idcardcapture.R.drawable.id_card_emblem_normal;
}
