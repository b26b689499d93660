// Stand-in for the Agoo push SDK (com.taobao.agoo): the service that receives Agoo's intents and
// hands them to onRegistered / onUnregistered / onError / onMessage by their "command" extra.
package com.taobao.agoo;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class TaobaoBaseIntentService extends IntentService {

    public TaobaoBaseIntentService() {
        super("AgooIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String command = intent.getStringExtra("command");
        Context context = getApplicationContext();
        if ("registered".equals(command)) {
            onRegistered(context, intent.getStringExtra("device_id"));
        } else if ("unregistered".equals(command)) {
            onUnregistered(context, intent.getStringExtra("device_id"));
        } else if ("error".equals(command)) {
            onError(context, intent.getStringExtra("error_id"));
        } else {
            onMessage(context, intent);
        }
    }

    protected abstract void onMessage(Context context, Intent intent);

    protected abstract void onError(Context context, String errorId);

    protected abstract void onRegistered(Context context, String deviceToken);

    protected abstract void onUnregistered(Context context, String deviceToken);
}
