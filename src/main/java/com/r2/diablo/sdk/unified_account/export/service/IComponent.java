package com.r2.diablo.sdk.unified_account.export.service;

import android.content.Context;

import org.json.JSONObject;

/** An account component (member, security, oauth, connect ...) that is started with its config. */
public interface IComponent {
    /** @return whether the component is ready for use */
    boolean initialize(Context context, JSONObject config);
}
