/* Stand-in for the SecurityGuard SDK: keys and stores live in the app's private preferences, crypto is AES from javax.crypto. */
package com.alibaba.wireless.security.open.initialize;

import android.content.Context;

import com.alibaba.wireless.security.open.SecException;

/** Starts the security guard; 0 means ready. */
public interface IInitializeComponent {
    int initialize(Context context) throws SecException;
}
