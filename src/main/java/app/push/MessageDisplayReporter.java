/*
 * Logs the stages of a pushed message as business events: received, displayed, display failed and
 * displayed while the app is alive. Each event carries the caller's message properties, and a
 * failure event also carries a reason. A display is recorded as such only when the app's
 * notifications are enabled. Otherwise it becomes a display-failure event with a no-permission
 * reason.
 */
package app.push;

import androidx.core.app.NotificationManagerCompat;

import com.gallafen.common.stat.BizLogBuilder;

import java.util.Map;

import app.GlobalContext;

public class MessageDisplayReporter {
    /**
     * 接收到消息
     *
     * @param props 消息参数
     */
    public static void reportReceive(Map<String, String> props) {
        BizLogBuilder.createEvent("msg_receive").setPageCode("msg", "receive", "0")
                .addMapArgs(props)
                .commit2();
    }

    /**
     * 展示消息
     *
     * @param props 消息参数
     */
    public static void reportDisplay(Map<String, String> props) {
        // The system notification setting is read through the application held by the global
        // context, so that context must already hold the application when this runs.
        if (NotificationManagerCompat.from(GlobalContext.getInstance().getApplication()).areNotificationsEnabled()) {
            BizLogBuilder.createEvent("msg_display").setPageCode("msg", "display", "0")
                .addMapArgs(props)
                .commit2();
        } else {
            reportDisplayFail(props, "reason_no_permission");
        }
    }

    /**
     * 展示消息失败
     *
     * @param props   消息参数
     * @param message 失败原因
     */
    public static void reportDisplayFail(Map<String, String> props, String message) {
        BizLogBuilder.createEvent("msg_display_fail").setPageCode("msg", "display_fail", "0")
                .addMapArgs(props)
                .addArg("message", message)
                .commit2();
    }

    /**
     * 在APP Alive的情况下，展示消息
     *
     * @param props 消息参数
     */
    public static void reportDisplayForAlive(Map<String, String> props) {
        BizLogBuilder.createEvent("msg_display_for_alive").setPageCode("msg", "display_for_alive", "0")
                .addMapArgs(props)
                .commit2();
    }
}
