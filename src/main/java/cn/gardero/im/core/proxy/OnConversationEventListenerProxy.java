/*
 * Bridges the IM SDK's conversation change callbacks to an OnConversationEventListener for one
 * uid. Each implemented callback follows the same order: convert the SDK conversations with
 * DingConversationConverter using the construction-time uid, report a count to PassMonitor on the
 * calling thread (onConvStatusChanged skips this), then post a Runnable to MainLooperHandler that
 * hands the converted list to the listener method of the same name. The listener is read inside
 * each Runnable, so its null check applies at delivery time. onConvTypingEvent has an empty body
 * and forwards nothing.
 */
package cn.gardero.im.core.proxy;

import cn.gardero.im.common.MainLooperHandler;
import cn.gardero.im.core.convert.DingConversationConverter;
import cn.gardero.im.core.export.listener.OnConversationEventListener;
import cn.gardero.im.core.monitor.PassMonitor;
import cn.gardero.im.core.util.CollectionsUtil;

import com.alibaba.dingpaas.aim.AIMConvTypingCommand;
import com.alibaba.dingpaas.aim.AIMConvTypingMessageContent;
import com.alibaba.dingpaas.aim.AIMPubConvChangeListener;
import com.alibaba.dingpaas.aim.AIMPubConversation;

import java.util.ArrayList;
import java.util.List;

public class OnConversationEventListenerProxy implements AIMPubConvChangeListener {

    /**
     * Not final and may be null; a null listener still lets conversion and PassMonitor reporting
     * happen, but every posted delivery then does nothing.
     */
    private OnConversationEventListener listener;

    private static final String TAG = "OnConversationEventListenerProxy";

    private final String uid;
    public OnConversationEventListenerProxy(String uid, OnConversationEventListener listener) {
        this.listener = listener;
        this.uid = uid;
    }

    /**
     * 清消息时回调
     */
    @Override
    public void onConvClearMessage(ArrayList<AIMPubConversation> conversations) {
        // Conversion runs before posting, on the SDK's thread, so the Runnable only delivers a
        // ready list; the local is final so the anonymous Runnable can capture it.
        final List conversationInfoList = DingConversationConverter.convert(uid, conversations);
        // The count comes from the raw SDK list via CollectionsUtil.size, not from the converted
        // list.
        PassMonitor.clearConversations(uid, CollectionsUtil.size(conversations));
        MainLooperHandler.instance().post(new Runnable() {
            @Override
            public void run() {
                // Checked when the Runnable runs on the main looper, not when the SDK callback
                // arrives.
                if (listener != null) {
                    listener.onConvClearMessage(conversationInfoList);
                }
            }
        });
    }

    /**
     * 会话草稿改变时回调
     */
    @Override
    public void onConvDraftChanged(ArrayList<AIMPubConversation> conversations) {
        final List conversationInfoList =  DingConversationConverter.convert(uid, conversations);
        PassMonitor.draftChangedConversations(uid, CollectionsUtil.size(conversations));
        MainLooperHandler.instance().post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onConvDraftChanged(conversationInfoList);
                }
            }
        });
    }

    /**
     * 会话扩展变更时回调
     */
    @Override
    public void onConvExtensionChanged(ArrayList<AIMPubConversation> conversations) {
        final List conversationInfoList =  DingConversationConverter.convert(uid, conversations);
        // Passes true here and false in onConvLocalExtensionChanged, so the same PassMonitor
        // method serves both extension kinds.
        PassMonitor.extensionChangedConversations(true,uid, CollectionsUtil.size(conversations));
        MainLooperHandler.instance().post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onConvExtensionChanged(conversationInfoList);
                }
            }
        });
    }

    /**
     * 当会话里的最后一条消息内容改变时回调
     */
    @Override
    public void onConvLastMessageChanged(ArrayList<AIMPubConversation> conversations) {
        final List conversationInfoList =  DingConversationConverter.convert(uid, conversations);

        // Unlike most handlers here, this counts the converted list and passes the fixed label
        // "ListenerProxy" instead of the uid.
        PassMonitor.lastMessageChanged("ListenerProxy",  CollectionsUtil.size(conversationInfoList));
        MainLooperHandler.instance().post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onConvLastMessageChanged(conversationInfoList);
                }
            }
        });
    }

    /**
     * 会话本地扩展信息变更时回调
     */
    @Override
    public void onConvLocalExtensionChanged(ArrayList<AIMPubConversation> conversations) {
        final List conversationInfoList =  DingConversationConverter.convert(uid, conversations);
        // Same PassMonitor method as onConvExtensionChanged, with false as the first argument.
        PassMonitor.extensionChangedConversations(false, uid, CollectionsUtil.size(conversations));

        MainLooperHandler.instance().post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onConvLocalExtensionChanged(conversationInfoList);
                }
            }
        });
    }

    /**
     * 会话免打扰设置变更时回调
     */
    @Override
    public void onConvNotificationChanged(ArrayList<AIMPubConversation> conversations) {
        final List conversationInfoList =  DingConversationConverter.convert(uid, conversations);
        PassMonitor.notificationChangedConversations(uid, CollectionsUtil.size(conversations));
        MainLooperHandler.instance().post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onConvNotificationChanged(conversationInfoList);
                }
            }
        });
    }

    /**
     * 会话状态变更时回调
     */
    @Override
    public void onConvStatusChanged(ArrayList<AIMPubConversation> conversations) {
        // Status changes go straight from conversion to delivery with no PassMonitor report.
        final List conversationInfoList =  DingConversationConverter.convert(uid, conversations);
        MainLooperHandler.instance().post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onConvStatusChanged(conversationInfoList);
                }
            }
        });
    }

    /**
     * 会话置顶标志变更时回调
     */
    @Override
    public void onConvTopChanged(ArrayList<AIMPubConversation> conversations) {
        final List conversationInfoList =  DingConversationConverter.convert(uid, conversations);
        PassMonitor.topChangedConversations(uid, CollectionsUtil.size(conversations));
        MainLooperHandler.instance().post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onConvTopChanged(conversationInfoList);
                }
            }
        });
    }

    /**
     * 当会话的未读信息数量变化时回调
     */
    @Override
    public void onConvUnreadCountChanged(ArrayList<AIMPubConversation> conversations) {
        final List conversationInfoList =  DingConversationConverter.convert(uid, conversations);
        // Like onConvLastMessageChanged, this counts the converted list under the "ListenerProxy"
        // label, and passes the literal string "null" as the third argument rather than a null
        // reference.
        PassMonitor.unreadCountChanged("ListenerProxy", CollectionsUtil.size(conversationInfoList),"null");

        MainLooperHandler.instance().post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onConvUnreadCountChanged(conversationInfoList);
                }
            }
        });
    }

    /**
     * 会话用户扩展信息变更时回调
     */
    @Override
    public void onConvUserExtensionChanged(ArrayList<AIMPubConversation> conversations) {
        final List conversationInfoList =  DingConversationConverter.convert(uid, conversations);
        // Uses a separate PassMonitor method from the extension handlers, passing true first and
        // the raw list size.
        PassMonitor.userExtensionChangedConversations(true,uid,CollectionsUtil.size(conversations));
        MainLooperHandler.instance().post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onConvUserExtensionChanged(conversationInfoList);
                }
            }
        });
    }

    /**
     * 会话正在输入事件
     */
    @Override
    public void onConvTypingEvent(String cid, AIMConvTypingCommand cmd, AIMConvTypingMessageContent content) {
    }
}
