// Stand-in for the Agoo push SDK (com.taobao.agoo): the activity a vendor notification click
// opens; the first listener that reads a body from the intent supplies the message, which goes to
// onMessage with "body" and "source" extras.
package com.taobao.agoo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseNotifyClickActivity extends Activity {
    private final List<INotifyListener> listeners = new ArrayList<>();

    public void addNotifyListener(INotifyListener listener) {
        listeners.add(listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Intent message = null;
        if (intent != null) {
            for (INotifyListener listener : listeners) {
                String body = listener.parseMsgFromIntent(intent);
                if (!TextUtils.isEmpty(body)) {
                    message = new Intent(intent);
                    message.putExtra("body", body);
                    message.putExtra("source", listener.getMsgSource());
                    break;
                }
            }
            if (message == null && !TextUtils.isEmpty(intent.getStringExtra("body"))) {
                message = intent;
            }
        }
        onMessage(message);
    }

    public abstract void onMessage(Intent intent);
}
