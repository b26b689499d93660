/*
 * Event builder whose constructor sets the event type to "other".
 */
package com.r2.diablo.sdk.diablousertrack.event;

public class CustomEventBuilder extends EventBuilder {

    public CustomEventBuilder() {
        withEventType("other");
    }

}
