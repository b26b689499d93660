// Stand-in for SNS4Android social login (com.taobao.android.sns4android.bind): the page that manages
// the third-party authorisations of the account. The service is not rebuilt; the call is logged.
package com.taobao.android.sns4android.bind;

import android.util.Log;

public final class SNSBind {
    private SNSBind() {
    }

    public static void openAuthManagerPage() {
        Log.i("SNSBind", "the authorisation manager page is not available here");
    }
}
