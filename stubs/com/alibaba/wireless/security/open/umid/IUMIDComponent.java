/* Stand-in for the SecurityGuard SDK: keys and stores live in the app's private preferences, crypto is AES from javax.crypto. */
package com.alibaba.wireless.security.open.umid;

import com.alibaba.wireless.security.open.SecException;

/** The device token (umid) of this install, per environment. */
public interface IUMIDComponent {
    void initUMID(int env, IUMIDInitListenerEx listener) throws SecException;

    int initUMIDSync(int env) throws SecException;

    String getSecurityToken(int env) throws SecException;
}
