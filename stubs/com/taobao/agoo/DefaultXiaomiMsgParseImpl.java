// Stand-in for the Agoo push SDK (com.taobao.agoo): the xiaomi channel's click intent carries the
// Agoo message body in its "body" extra.
package com.taobao.agoo;

import android.content.Intent;

public class DefaultXiaomiMsgParseImpl implements INotifyListener {
    @Override
    public String parseMsgFromIntent(Intent intent) {
        return intent == null ? null : intent.getStringExtra("body");
    }

    @Override
    public String getMsgSource() {
        return "xiaomi";
    }
}
