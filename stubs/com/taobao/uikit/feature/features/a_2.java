// Stand-in for Taobao UIKit (com.taobao.uikit): a feature that a view carries and calls back (AbsFeature);
// it knows the view it is attached to.
package com.taobao.uikit.feature.features;

import android.view.View;

public class a_2<T extends View> {
    private T host;

    public void setHost(T host) {
        this.host = host;
    }

    public T getHost() {
        return host;
    }
}
