package manager;

import com.gallafen.mall.imnative.bean.IMMessage;

import java.util.List;

/**
 * Uploads the pictures the legacy chat sends, one at a time: each picture's progress, uploaded URLs
 * or failure comes back as a notification ("notify_csim_update_pic_percent",
 * "notify_csim_send_pic_success", "notify_csim_send_pic_fail") keyed by the message id.
 */
public interface ImNativeManager {
    void sendPics(List<IMMessage> messages);

    void resendPic(IMMessage message);

    /** The chat has sent the last uploaded picture; the next one may upload. */
    void launchSendPicTask();
}
