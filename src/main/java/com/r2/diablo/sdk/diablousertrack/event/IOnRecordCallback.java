/*
 * Single-method callback that receives an event builder through onRecord.
 */
package com.r2.diablo.sdk.diablousertrack.event;

public interface IOnRecordCallback {


    void onRecord(EventBuilder eventBuilder);

}
