/*
 * Builds click tracking events: the constructor sets the event type to "ctrl", and chained setters
 * store spmc, spmd and a next-page flag on this builder.
 */
package com.r2.diablo.sdk.diablousertrack.event;

public class ClickEventBuilder extends EventBuilder {

    private String mSpmd;

    private String mSpmc;
    private boolean mUpdateNextPagePro;


    public ClickEventBuilder() {
        // Runs after the base constructor, so the map already holds the timestamp and log id.
        withEventType("ctrl");
    }

    public ClickEventBuilder withSpmc(String spmc){
        this.mSpmc = spmc;
        return this;
    }

    public ClickEventBuilder withSpmd(String spmd){
        this.mSpmd = spmd;
        return this;
    }

    public ClickEventBuilder withUpdateNextPagePro(boolean b){
        this.mUpdateNextPagePro = b;
        return this;
    }

}
