/*
 * Handles the push broadcast whose action is the app package name plus ".agoopush", as returned by
 * AgooMsgDispatcher.getAction, and routes it on its "command" extra. A "message" command is copied
 * into a new AgooMessage and passed to the AgooMsgDispatcher singleton, which parses it and
 * notifies observers. The "registered", "unregistered" and "error" commands only log and report
 * the device id or error id to AgooStat. Broadcasts with any other action or command are ignored.
 */
package com.r2.diablo.base.cloudmessage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.text.TextUtils;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.base.cloudmessage.model.AgooMessage;
import com.r2.diablo.base.cloudmessage.stat.AgooStat;

public class AgooMessageReceiver extends BroadcastReceiver {
    /**
     * Hook checked at the start of onReceive; when set and supporting this method's key, it takes
     * over the call.
     */
    private static transient ISurgeon $surgeonFlag;

    public AgooMessageReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // When InstrumentAPI reports support for this method's key, the whole call goes to the
        // flag's dispatch and the body below is skipped.
        if (InstrumentAPI.support($surgeonFlag, "-189634634")) {
            $surgeonFlag.surgeon$dispatch("-189634634", new Object[]{this, context, intent});
            return;
        }

        if (intent == null) {
            return;
        }

        // Calling equals on the expected action means an intent with a null action simply fails
        // the check.
        if (AgooMsgDispatcher.getAction().equals(intent.getAction())) {
            String command = intent.getStringExtra(AgooMsgDispatcher.INTENT_KEY_CMD);
            AgooLog.d("agoo 返回   " + intent.getExtras());
            // TextUtils.equals accepts a null command, so an intent without the command extra
            // matches no branch and is dropped.
            if (TextUtils.equals(command, AgooMsgDispatcher.ACTION_CMD_MESSAGE)) {
                // Only the raw fields are filled here; module, moduleData and type stay unset
                // until parseMessage derives them from the message JSON.
                AgooMessage message = new AgooMessage();
                message.tbMsgSource = intent.getStringExtra(AgooMsgDispatcher.INTENT_KEY_MESSAGE_SOURCE);
                message.message = intent.getStringExtra(AgooMsgDispatcher.INTENT_KEY_MESSAGE);
                message.tbMsgId = intent.getStringExtra(AgooMsgDispatcher.INTENT_KEY_MSG_ID);
                message.tbTaskId = intent.getStringExtra(AgooMsgDispatcher.INTENT_KEY_TASK_ID);
                AgooLog.d("push, show pid=" + Process.myPid() + ", recv pm, content:" + message.message);
                // Parsing, the stats report and observer callbacks all run synchronously inside
                // onReceive, on the thread that delivers the broadcast.
                AgooMsgDispatcher.getInstance().parseMessage(message);
            } else if (TextUtils.equals(command, AgooMsgDispatcher.INTENT_CMD_REGISTER)) {
                String deviceId = intent.getStringExtra(AgooMsgDispatcher.INTENT_KEY_DEVICE_ID);

                AgooLog.d("AgooMessageReceiver register success " + deviceId);
                // The device id may be null if the extra is absent; it is passed to the stat call
                // unchanged.
                AgooStat.getInstance().statServiceRegistered(deviceId);
            } else if (TextUtils.equals(command, AgooMsgDispatcher.INTENT_CMD_UNREGISTER)) {
                String deviceId = intent.getStringExtra(AgooMsgDispatcher.INTENT_KEY_DEVICE_ID);

                AgooLog.d("AgooMessageReceiver register success " + deviceId);
                AgooStat.getInstance().statServiceUnregistered(deviceId);
            } else if (TextUtils.equals(command, AgooMsgDispatcher.INTENT_CMD_ERROR)) {
                String errorId = intent.getStringExtra(AgooMsgDispatcher.INTENT_KEY_ERROR_ID);

                AgooLog.d("AgooMessageReceiver register fail " + errorId + "\t" + intent);
                AgooStat.getInstance().statServiceError(errorId);
            }
        }
    }
}
