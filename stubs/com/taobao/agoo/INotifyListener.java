// Stand-in for the Agoo push SDK (com.taobao.agoo): reads the message body out of a vendor's
// notification-click intent.
package com.taobao.agoo;

import android.content.Intent;

public interface INotifyListener {
    String parseMsgFromIntent(Intent intent);

    String getMsgSource();
}
