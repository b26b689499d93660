/*
 * Holds the view ids that the member login screens look up, as compile-time constants. Java
 * callers copy each value into their own code, so a value changed here only takes effect in
 * callers that are recompiled, and it must still match the value pinned in public.xml. Two of the
 * ids repeat values from PassportViewIds in the core package, so both names refer to the same
 * view.
 */
package com.r2.diablo.sdk.passport.account.member;

/**
 * Resource ids (view ids); values fixed in res/values/public.xml.
 */
public final class ViewIds {

    public static final int clItemView = 0x7f0a0d50;
    public static final int ivHeaderIcon = 0x7f0a0d5f;
    public static final int tvName = 0x7f0a0ae6;
    public static final int tvPhone = 0x7f0a0d71;
    public static final int tvRecentPlay = 0x7f0a0d72;
    public static final int tvUseTag = 0x7f0a0d73;
    public static final int tvDel = 0x7f0a0d6b;
    /**
     * Same value as PassportViewIds.container, so both constants find the same view.
     */
    public static final int container = 0x7f0a0a3c;
    /**
     * ivClose and closeView have different values and so refer to different views.
     */
    public static final int ivClose = 0x7f0a0a10;
    public static final int rvAreaCode = 0x7f0a0d66;
    public static final int tvConfirm = 0x7f0a0add;
    public static final int agreementContent = 0x7f0a0d4a;
    public static final int agreementTitle = 0x7f0a0d4b;
    public static final int agreementConfirm = 0x7f0a0d49;
    public static final int agreementCancel = 0x7f0a0d48;
    public static final int guideTitle = 0x7f0a0d5c;
    public static final int guideContent = 0x7f0a0d5a;
    public static final int guideIcon = 0x7f0a0d5b;
    public static final int guideButtonText = 0x7f0a0d58;
    public static final int guideContainer = 0x7f0a0d59;
    public static final int guideButtonLayout = 0x7f0a0d57;
    public static final int statusBar = 0x7f0a0d67;
    public static final int historyRecycler = 0x7f0a0d5d;
    public static final int manage = 0x7f0a0d65;
    public static final int back = 0x7f0a0d4c;
    public static final int addAccount = 0x7f0a0d47;
    /**
     * Same value as PassportViewIds.title, while tvTitle below has a value of its own.
     */
    public static final int title = 0x7f0a0adb;
    public static final int tvContent = 0x7f0a0c9e;
    public static final int tvAgree = 0x7f0a0d69;
    public static final int tvDisagree = 0x7f0a0d6c;
    public static final int tvTitle = 0x7f0a0ae4;
    public static final int tvAreaCode = 0x7f0a0d6a;
    public static final int ivSelect = 0x7f0a0d62;
    public static final int tvLoginByPassword = 0x7f0a0d70;
    public static final int btnLogin = 0x7f0a0d4f;
    public static final int btnGetVerifyCode = 0x7f0a0d4e;
    public static final int etPhone = 0x7f0a0d53;
    public static final int llAreaCode = 0x7f0a0d63;
    public static final int etVerifyCode = 0x7f0a0d54;
    public static final int flQuestion = 0x7f0a0d55;
    public static final int tvForgetPhone = 0x7f0a0d6d;
    public static final int ivQuestion = 0x7f0a0d61;
    public static final int closeView = 0x7f0a0d51;
    public static final int fragmentContainer = 0x7f0a0d56;
    public static final int etPassword = 0x7f0a0d52;
    public static final int ivPwdShow = 0x7f0a0d60;
    public static final int llLastLayout = 0x7f0a0d64;
    public static final int tvLoginBtn = 0x7f0a0d6f;
    public static final int tvForgotPassword = 0x7f0a0d6e;
    public static final int btnAuthLogin = 0x7f0a0d4d;
    public static final int iconBiometric = 0x7f0a0d5e;
    public static final int translationLayout = 0x7f0a0d68;

    /**
     * The private constructor means this class only holds constants and is never created.
     */
    private ViewIds() {
    }
}
