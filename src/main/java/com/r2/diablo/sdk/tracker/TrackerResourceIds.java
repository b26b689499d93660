package com.r2.diablo.sdk.tracker;

/**
 * Exposes the four R.id values as plain int constants.
 */
public final class TrackerResourceIds {
    public static final int resourceId1 = R.id.diablo_tech_monitor_uuid_1;
    public static final int resourceId2 = R.id.diablo_tech_monitor_uuid_2;
    public static final int resourceId3 = R.id.diablo_tech_monitor_uuid_3;
    public static final int resourceId4 = R.id.diablo_tech_monitor_uuid_4;

    // names that the callers read: the view tags TrackItem.bindTrackItem and AccessibilityClickDelegate write
    public static final int trackItemTagId = ResourceIds.thirdId;
    public static final int fragmentTagId = ResourceIds.firstId;
}
