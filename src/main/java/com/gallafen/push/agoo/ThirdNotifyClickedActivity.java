/*
 * Activity opened when a notification from a phone vendor's push channel is tapped. onCreate
 * registers the parser for each detected vendor before the base onCreate runs. onMessage, given
 * the tapped intent, parses it on the UI thread into an AgooMessage, reports it as received and
 * displayed, and calls toggleApp. toggleApp puts the push's navigation URI and notify message on
 * the app's launch intent, starts it, and then finishes this activity in every case.
 */
package com.gallafen.push.agoo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import pushparse.AgooMessageParser;
import app.push.MessageDisplayReporter;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.gallafen.base.common.AppLaunchIntents;
import com.gallafen.push.api.model.AgooMessage;
import com.gallafen.push.api.model.PushData;
import com.taobao.agoo.BaseNotifyClickActivity;
import com.taobao.agoo.DefaultHuaweiMsgParseImpl;
import com.taobao.agoo.DefaultOppoMsgParseImpl;
import com.taobao.agoo.DefaultVivoMsgParseImpl;
import com.taobao.agoo.DefaultXiaomiMsgParseImpl;

/**
 * 三方推送点击
 */
public class ThirdNotifyClickedActivity extends BaseNotifyClickActivity {
    private static transient ISurgeon $surgeonFlag;

    private final String TAG = "AgooThirdPushActivity";

    private void toggleApp(AgooMessage message) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1623082927")) {
            surgeon.surgeon$dispatch("1623082927", new Object[]{this, message});
            return;
        }
        Intent intent = AppLaunchIntents.INSTANCE.getLaunchIntent();
        // With no launch intent nothing is started, but the activity still finishes.
        if (intent != null) {
            try {
                PushData pushData = message.internalPushData();
                // The data URI is set only when the navigation URL is non-empty; otherwise the
                // launch intent carries no data.
                if (pushData != null && !TextUtils.isEmpty(pushData.getNavigationUrl())) {
                    intent.setData(pushData.navigationUri());
                }
                intent.putExtra("push_msg", message.toNotifyMessage());
                startActivity(intent);
            } catch (Exception e) {
                applog.Logger.warn(e);
            }
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1263304130")) {
            surgeon.surgeon$dispatch("1263304130", new Object[]{this, savedInstanceState});
            return;
        }
        // Each vendor check is independent, so every matching vendor's parser is registered, and
        // all of them are in place before super.onCreate runs.
        if (vendor.DeviceVendorChecker.isHuawei()) {
            addNotifyListener(new DefaultHuaweiMsgParseImpl());
        }

        if (vendor.DeviceVendorChecker.isXiaomi(this)) {
            addNotifyListener(new DefaultXiaomiMsgParseImpl());
        }

        if (vendor.DeviceVendorChecker.isOppo()) {
            addNotifyListener(new DefaultOppoMsgParseImpl());
        }

        if (vendor.DeviceVendorChecker.isVivo()) {
            addNotifyListener(new DefaultVivoMsgParseImpl());
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * 扩展通知回调
     *
     * @param intent 参数
     */
    @Override
    public void onMessage(final Intent intent) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1545299218")) {
            surgeon.surgeon$dispatch("1545299218", new Object[]{this, intent});
            return;
        }
        // Keeps parsing, reporting and the activity start on the UI thread whatever thread calls
        // onMessage. runOnUiThread runs the task at once if already on that thread.
        runOnUiThread(new Runnable() {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public void run() {
                ISurgeon surgeon1 = $surgeonFlag;
                if (InstrumentAPI.support(surgeon1, "-1624025121")) {
                    surgeon1.surgeon$dispatch("-1624025121", new Object[]{this});
                    return;
                }
                AgooMessage message = null;
                if (intent != null) {
                    message = AgooMessageParser.parse(intent);
                    // One parsed message is reported twice, as received and then as displayed,
                    // before the app is launched.
                    MessageDisplayReporter.reportReceive(AgooMessageParser.toReportInfo(message));
                    MessageDisplayReporter.reportDisplay(AgooMessageParser.toReportInfo(message));
                }
                launchFromMessage(ThirdNotifyClickedActivity.this, message);
            }
        });
    }

    /**
     * Static package-level bridge through which the anonymous Runnable reaches the private
     * toggleApp.
     */
    static void launchFromMessage(ThirdNotifyClickedActivity activity, AgooMessage message) {
        activity.toggleApp(message);
    }
}
