/*
 * Announces festival changes by sending a broadcast with the action
 * com.taobao.android.action.FESTIVAL_CHANGE and a reason extra. The broadcast can go out
 * immediately, or be wrapped in a PendingIntent and handed to an alarm scheduler so it fires
 * later.
 */
package festival.broadcast;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.taobao.android.festival.FestivalSwitch;
import com.taobao.android.festival.core.c_2;
import com.taobao.android.quartzwatch.TBAlarmManager;

import java.util.Set;

public class FestivalBroadcast {
    public static void sendUpdateBroadcast(Context context, String extra) {
        c_2.a();
        Log.i("festival.broadcast", "sendUpdateBroadcast : extra " + extra);
        Intent intent = new Intent("com.taobao.android.action.FESTIVAL_CHANGE");
        intent.putExtra("extra-festival-change-reason", extra);
        context.sendBroadcast(intent);
    }

    public static void sendDelayedUpdateBroadcast(Context context, String extra, long triggerMillis, int requestCode, Set<String> changedModules) {
        // Unlike sendUpdateBroadcast, a null context makes this a silent no-op.
        if (context == null) {
            return;
        }
        Log.i("festival.broadcast", "sendUpdateBroadcast : extra " + extra + ", triggerMillis=" + triggerMillis);
        Intent intent = new Intent("com.taobao.android.action.FESTIVAL_CHANGE");
        intent.putExtra("extra-festival-change-reason", extra);
        // The module set is attached as a JSON array only when it has 1 to 99 entries; an empty
        // set or one with 100 entries sends no module extra.
        if (changedModules != null && changedModules.size() > 0 && changedModules.size() < 100) {
            intent.putExtra("extra-festival-change-module", JSON.toJSONString(changedModules));
        }
        // FLAG_CANCEL_CURRENT cancels an existing matching PendingIntent with this requestCode, so
        // a repeated call replaces the earlier pending broadcast.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        // Both branches schedule an RTC alarm (type 1) at wall-clock now + triggerMillis + 1; for
        // example, triggerMillis 5000 fires about 5001 ms later.
        if (FestivalSwitch.l()) {
            TBAlarmManager.getInstance().set("festival", 1, System.currentTimeMillis() + triggerMillis + 1, pendingIntent);
        } else {
            ((AlarmManager) context.getSystemService("alarm")).set(1, System.currentTimeMillis() + triggerMillis + 1, pendingIntent);
        }
    }
}
