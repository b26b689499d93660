/*
 * Wraps an Android Context in ContextBase, always passing zero as its second argument.
 */
package app.base;

import android.content.Context;

import base.ContextBase;

public class ContextLink extends ContextBase {
    public ContextLink(Context context) {
        super(context, 0);
    }
}
