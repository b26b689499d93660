/*
 * Wraps one push status in a MessageStat, sends it through MessageStatSender and returns that
 * call's result. A null message gives a command-callback stat that holds only the package and the
 * status. Otherwise the data message's type, global id, task id, statistics extra and data extra
 * are carried.
 */
package app.push;

import android.content.Context;

import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.mode.MessageStat;

import app.push.stat.MessageStatSender;

import java.util.ArrayList;
import java.util.List;

/**
 * 生成用于上报PUSH消息状态的工具类
 */

public class PushStatReporter {

    public static boolean reportMessageStat(Context context, String status, DataMessage message){
        List<MessageStat> commandStats = new ArrayList<>();
        String packageName = context.getPackageName();
        MessageStat messageStat;
        if (message == null) {// 命令回调
            messageStat = new MessageStat(packageName, status);
        } else {// 数据消息
            messageStat = new MessageStat(message.getMessageType(), packageName, message.getGlobalId(),
                    message.getTaskID(), status, null, message.getStatisticsExtra(), message.getDataExtra());
        }
        commandStats.add(messageStat);
        return MessageStatSender.sendStats(context, commandStats);
    }
}
