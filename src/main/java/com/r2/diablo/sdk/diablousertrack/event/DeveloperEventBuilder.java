/*
 * Event builder whose constructor sets the event type to "developer".
 */
package com.r2.diablo.sdk.diablousertrack.event;

public class DeveloperEventBuilder extends EventBuilder {
    public DeveloperEventBuilder() {
        withEventType("developer");
    }
}
