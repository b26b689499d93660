/*
 * Callback for tracking events that also receives the simple name of each page reported as
 * appearing.
 */
package com.r2.diablo.sdk.metalog;

import com.r2.diablo.sdk.diablousertrack.event.IOnRecordCallback;

public interface IMetalogUtEventCallback extends IOnRecordCallback {

    void onPageAppearEvent(String pageName);

}
