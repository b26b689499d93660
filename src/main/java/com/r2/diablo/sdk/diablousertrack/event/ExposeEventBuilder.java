/*
 * Event builder whose constructor sets the event type to "expose".
 */
package com.r2.diablo.sdk.diablousertrack.event;

public class ExposeEventBuilder extends EventBuilder {

    public ExposeEventBuilder() {
        withEventType("expose");
    }
}
