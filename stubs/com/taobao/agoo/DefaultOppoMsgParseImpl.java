// Stand-in for the Agoo push SDK (com.taobao.agoo): the oppo channel's click intent carries the
// Agoo message body in its "body" extra.
package com.taobao.agoo;

import android.content.Intent;

public class DefaultOppoMsgParseImpl implements INotifyListener {
    @Override
    public String parseMsgFromIntent(Intent intent) {
        return intent == null ? null : intent.getStringExtra("body");
    }

    @Override
    public String getMsgSource() {
        return "oppo";
    }
}
