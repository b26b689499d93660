// Stand-in for the UT SDK plugin hook: a registered plugin sees every hit before it is queued
// and may add fields to it.
package com.ut.mini;

import java.util.Map;

public abstract class UTPlugin {
    public abstract void onEventDispatch(Map<String, String> hit);
}
