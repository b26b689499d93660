package com.r2.diablo.sdk.unified_account.export.listener;

/** Results of the account H5 pages (bind or change mobile) and their closing. */
public interface IWebListener {
    void onH5BindMobileSuccess();

    void onH5ChangeMobileSuccess();

    void onH5WebActivityClose();
}
