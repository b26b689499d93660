/*
 * Names the About page's view ids: the toolbar, the version and build-info texts, the upgrade,
 * privacy and legal rows, and the record text. Each constant aliases its R.id entry.
 */
package com.gallafen.mall.settings;

/**
 * View ids of the About page (fragment_about).
 */
public final class ApkInstaller {
    public static final int toolbar = R.id.toolbar;
    public static final int versionText = R.id.tv_about_version;
    public static final int buildInfoText = R.id.tv_about_build_info;
    public static final int upgradeItem = R.id.ll_about_upgrade;
    public static final int privacyItem = R.id.ll_about_privacy;
    public static final int legalItem = R.id.ll_about_legal;
    public static final int icpRecordText = R.id.tv_about_icp_record;

    private ApkInstaller() {
    }
}
