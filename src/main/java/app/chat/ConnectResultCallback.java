/*
 * Receives the outcome of one connect attempt started by ConnectTask. On success it begins
 * authorisation on the new socket; on failure it reports the error to the attempt's
 * connectCallback and marks the service idle. In both cases it cancels that attempt's 10-second
 * timeout.
 */
package app.chat;

import com.gallafen.commonlibrary.log.LogUtil;
import com.gallafen.mall.imnative.enums.IMNetworkErrorCode;
import com.koushikdutta.async.AsyncSocket;

import java.util.Map;

import com.koushikdutta.async.callback.SocketConnectCallback;

public class ConnectResultCallback implements SocketConnectCallback {

    final ConnectTask task;

    ConnectResultCallback(ConnectTask task) {
        this.task = task;
    }

    @Override
    public void onConnectCompleted(Exception ex, AsyncSocket socket) {
        if (ex == null && socket != null) {
            LogUtil.d("ChatService", "Connect success.");

            // Logs the elapsed time from the "connect" record set in connectServer.
            if (task.chatService.timingEnabled) {
                long etime = System.currentTimeMillis();
                Map<String, String> timeRecord = task.chatService.getTimeRecords().get("connect");
                if (timeRecord != null) {
                    long stime = Long.parseLong(timeRecord.get("time"));
                    LogUtil.i("ChatService", "Connect cost time:" + (etime - stime));
                }
            }

            //连接成功
            task.chatService.startAuthorise(task.chatService.getAuthorise(), socket, task.connectCallback);
        } else {
            if (ex != null) {
                LogUtil.e("ChatService", "Connect exception: " + ex.getMessage());
                task.connectCallback.onError(IMNetworkErrorCode.CONNECT_EXCEPTION.getValue(), ex);
            } else {
                task.connectCallback.onError(IMNetworkErrorCode.CONNECT_EXCEPTION.getValue(), null);
            }
            task.chatService.setIdle(true);
        }
        // Removing the timeout after either outcome keeps it from reporting a second error for the
        // same attempt.
        task.handler.removeCallbacks(task.timeoutTask);
    }
}
