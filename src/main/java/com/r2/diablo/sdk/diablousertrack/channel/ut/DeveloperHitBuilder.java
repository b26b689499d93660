package com.r2.diablo.sdk.diablousertrack.channel.ut;

import com.ut.mini.UTHitBuilders;

/** UT hit of a developer event: the custom event id with page and action, like the other builders. */
public class DeveloperHitBuilder extends UTHitBuilders.UTHitBuilder {
    public DeveloperHitBuilder(String pageName, String actionName) {
        super.setProperty("_field_event_id", "19999");
        super.setProperty("_field_page", pageName);
        super.setProperty("_field_arg1", actionName);
    }
}
