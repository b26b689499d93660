// Stand-in for the AliMember open SDK login bridge that mtop asks for the session: it reports the
// login4android stand-in's session.
package com.ali.user.open.mtop.rpc;

import com.taobao.login4android.Login;

public class UccTaobaoAuthMtopImpl {
    public boolean isSessionValid() {
        return Login.checkSessionValid();
    }

    public String getSid() {
        return Login.getSid();
    }

    public String getUserId() {
        return Login.getUserId();
    }
}
