/*
 * Handles broadcasts whose action is com.gallafen.gcmall.agoopush and branches on the command
 * extra. For "message", the intent is parsed into the app's AgooMessage and sent through
 * MessageDispatcher. Its body extra is then also passed to AgooMsgDispatcher, and the receipt is
 * reported. "registered", "unregistered" and "error" are logged, and "error" is also sent to
 * PushReporter.
 */
package com.gallafen.push.agoo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import pushparse.AgooMessageParser;
import app.push.MessageDisplayReporter;
import app.push.PushReporter;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.base.cloudmessage.AgooMsgDispatcher;
import com.r2.diablo.base.cloudmessage.model.AgooMessage;

public class AgooMessageReceiver extends BroadcastReceiver {
    private static transient ISurgeon $surgeonFlag;

    private void parseIntentMessage(Intent intent) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "907275975")) {
            surgeon.surgeon$dispatch("907275975", new Object[]{this, intent});
            return;
        }
        // This is the library's AgooMessage, not the app's model of the same name. Only its
        // message field is filled, from the body extra, which may be null.
        AgooMessage message = new AgooMessage();
        message.message = intent.getStringExtra("body");
        AgooMsgDispatcher.getInstance().parseMessage(message);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "188605540")) {
            surgeon.surgeon$dispatch("188605540", new Object[]{this, context, intent});
            return;
        }

        // A null intent or any other action returns before anything is logged.
        if (intent == null) {
            return;
        }

        if (!"com.gallafen.gcmall.agoopush".equals(intent.getAction())) {
            return;
        }
        String command = intent.getStringExtra("command");
        AgooLogger.logInfo("agoo 返回 " + intent.getExtras());
        // TextUtils.equals treats a missing command (null) as unequal to every branch, so such an
        // intent only produces the extras log line above.
        if (TextUtils.equals(command, "message")) {
            com.gallafen.push.api.model.AgooMessage agooMessage = AgooMessageParser.parse(intent);
            MessageDispatcher.getInstance().dispatch(agooMessage);
            // The app's listeners get the message first, the raw body goes to the library
            // dispatcher second, and receipt is reported only after both calls return.
            parseIntentMessage(intent);
            MessageDisplayReporter.reportReceive(AgooMessageParser.toReportInfo(agooMessage));
        } else if (TextUtils.equals(command, "registered")) {
            AgooLogger.logInfo("AgooMessageReceiver register success " + intent.getStringExtra("device_id"));
        } else if (TextUtils.equals(command, "unregistered")) {
            AgooLogger.logInfo("AgooMessageReceiver register success " + intent.getStringExtra("device_id"));
        } else if (TextUtils.equals(command, "error")) {
            String errorId = intent.getStringExtra("error_id");
            AgooLogger.logInfo("AgooMessageReceiver register fail " + errorId + "\t" + intent);
            // The error id, possibly null, is reported as a service error after being logged.
            PushReporter.serviceError(errorId);
        }
    }
}
