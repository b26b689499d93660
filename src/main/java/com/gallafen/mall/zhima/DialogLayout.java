package com.gallafen.mall.zhima;

/**
 * Resource ids (view ids of the Zhima tip dialog); values fixed in res/values/public_T2.xml.
 */
public final class DialogLayout {

    public static final int tvTitle = 0x7f0a0900;
    public static final int tvContent = 0x7f0a0901;
    public static final int btnPositive = 0x7f0a0902;
    public static final int btnNegative = 0x7f0a0903;
    public static final int cbNoTip = 0x7f0a0904;

    private DialogLayout() {
    }
}
