/*
 * Builds an event for a caller-supplied id, which getEventId returns and which is also embedded in
 * the event type.
 */
package com.r2.diablo.sdk.diablousertrack.event;

import android.text.TextUtils;

public class CustomEventIdEventBuilder extends EventBuilder {
    private final String eventId;

    public CustomEventIdEventBuilder(String eventId) {
        // A null or empty id throws here, so no builder is returned.
        if (TextUtils.isEmpty(eventId)){
            throw new RuntimeException("Error, eventId is missing!");
        }
        this.eventId = eventId;
        // For example, id "share" gives event type "CustomEventId:share".
        withEventType("CustomEventId:"+eventId);
    }

    public String getEventId() {
        return eventId;
    }
}
