package cn.gardero.im.core.proxy;

import android.util.Log;

import cn.gardero.im.common.MainLooperHandler;
import cn.gardero.im.common.log.IMLog;
import cn.gardero.im.core.UnReadMsgManager;
import cn.gardero.im.core.convert.DingConversationConverter;
import cn.gardero.im.core.entity.ConversationInfo;
import cn.gardero.im.core.entity.conversation.ConversationIdentity;
import cn.gardero.im.core.export.listener.OnConversationChangeListener;
import cn.gardero.im.core.monitor.ConversationMonitor;
import cn.gardero.im.core.monitor.PassMonitor;
import cn.gardero.im.core.util.CollectionsUtil;

import com.alibaba.dingpaas.aim.AIMConvTypingCommand;
import com.alibaba.dingpaas.aim.AIMConvTypingMessageContent;
import com.alibaba.dingpaas.aim.AIMPubConvChangeListener;
import com.alibaba.dingpaas.aim.AIMPubConvGetConvListener;
import com.alibaba.dingpaas.aim.AIMPubConvListListener;
import com.alibaba.dingpaas.aim.AIMPubConvService;
import com.alibaba.dingpaas.aim.AIMPubConversation;
import com.alibaba.dingpaas.aim.AIMPubGroupAnnouncement;
import com.alibaba.dingpaas.aim.AIMPubGroupChangeListener;
import com.alibaba.dingpaas.aim.AIMPubGroupRoleChangedNotify;
import com.alibaba.dingpaas.aim.AIMPubMessage;
import com.alibaba.dingpaas.aim.AIMPubModule;
import com.alibaba.dingpaas.base.DPSError;

import java.util.ArrayList;
import java.util.List;

public class OnConversationChangeListenerProxy implements AIMPubConvListListener, AIMPubConvChangeListener, AIMPubGroupChangeListener {
    private static final String TAG = "OnConversationEventList";
    private final String uid;
    private final UnReadMsgManager unReadMsgManager;
    private OnConversationChangeListener listener;

    public OnConversationChangeListenerProxy(String uid, UnReadMsgManager unReadMsgManager, OnConversationChangeListener listener) {
        this.listener = listener;
        this.uid = uid;
        this.unReadMsgManager = unReadMsgManager;
    }

    // Reloads the given conversations from local storage and reports them as updated.
    private void fetchUpdateConversation(final ArrayList<AIMPubConversation> conversations) {
        AIMPubConvService convService = AIMPubModule.getModuleInstance(uid).getConvService();
        if (convService != null) {
            ArrayList<String> list = new ArrayList<>();
            for (AIMPubConversation conversation : conversations) {
                list.add(conversation.appCid);
            }
            convService.getLocalConversations(list, new AIMPubConvGetConvListener() {

                @Override
                public void onFailure(DPSError dpsError) {
                    Log.e(TAG, "onFailure() called with: dpsError = [" + dpsError + "]");
                    ConversationMonitor.dspLogError("DPS_LOG_LEVEL_OTHER",
                            dpsError.code + " " + dpsError.reason + " " + dpsError.developerMessage);
                }

                @Override
                public void onSuccess(ArrayList<AIMPubConversation> aimPubConversations) {
                    final List<ConversationInfo> conversationInfoList = DingConversationConverter.convert(uid,
                            aimPubConversations);
                    MainLooperHandler.instance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onUpdate(conversationInfoList);
                            }
                        }
                    });
                }
            });
        }
    }


    @Override
    public void onAddedConversations(ArrayList<AIMPubConversation> conversations) {
        IMLog.d(TAG, "onAddedConversations");
        final List<ConversationInfo> conversationInfoList = DingConversationConverter.convert(uid, conversations);
        PassMonitor.addConversation(uid, CollectionsUtil.size(conversations));
        MainLooperHandler.instance().post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdd(conversationInfoList);
                }
            }
        });
    }

    @Override
    public void onConvClearMessage(ArrayList<AIMPubConversation> conversations) {
        IMLog.d(TAG, "onConvClearMessage");
        for (AIMPubConversation conversation : conversations) {
            unReadMsgManager.clearUnreadMsg(conversation.appCid);
        }
        final List<ConversationIdentity> conversationIdentities = new ArrayList<>();
        for (AIMPubConversation conversation : conversations) {
            conversationIdentities.add(ConversationIdentity.obtain(DingConversationConverter.getCvsTypeByCid(conversation.appCid), conversation.appCid));
        }
        MainLooperHandler.instance().post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onClearMessage(conversationIdentities);
                }
            }
        });
    }

    @Override
    public void onConvDraftChanged(ArrayList<AIMPubConversation> conversations) {
        IMLog.d(TAG, "onConvDraftChanged");
        final List<ConversationInfo> conversationInfoList = DingConversationConverter.convert(uid, conversations);
        MainLooperHandler.instance().post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onUpdate(conversationInfoList);
                }
            }
        });
    }

    @Override
    public void onConvExtensionChanged(ArrayList<AIMPubConversation> conversations) {
        IMLog.d(TAG, "onConvExtensionChanged");
        final List<ConversationInfo> conversationInfoList = DingConversationConverter.convert(uid, conversations);
        MainLooperHandler.instance().post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onUpdate(conversationInfoList);
                }
            }
        });
    }

    @Override
    public void onConvLastMessageChanged(final ArrayList<AIMPubConversation> conversations) {
        PassMonitor.lastMessageChanged("OnConversationChangeListenerProxy", CollectionsUtil.size(conversations));
        IMLog.d(TAG, "onConvLastMessageChanged");
        if (conversations != null) {
            for (AIMPubConversation conversation : conversations) {
                if (conversation.lastMsg != null) {
                    PassMonitor.lastMessageChanged("OnConversationChangeListenerProxy", CollectionsUtil.size(conversations),
                            conversation.appCid, conversation.lastMsg.mid, conversation.lastMsg != null,
                            conversation.lastMsg.isRecall, conversation.lastMsg.isDelete);
                } else {
                    PassMonitor.lastMessageChanged("OnConversationChangeListenerProxy", CollectionsUtil.size(conversations),
                            conversation.appCid, "null", true, false, false);
                }
                AIMPubMessage lastMsg = conversation.lastMsg;
                if (lastMsg != null && !lastMsg.isRecall && !lastMsg.isDelete) {
                    unReadMsgManager.updateUnreadMsg(conversation.appCid, lastMsg);
                }
            }
        }
        fetchUpdateConversation(conversations);
    }

    @Override
    public void onConvLocalExtensionChanged(ArrayList<AIMPubConversation> conversations) {
        IMLog.d(TAG, "onConvLocalExtensionChanged");
        final List<ConversationInfo> conversationInfoList = DingConversationConverter.convert(uid, conversations);
        MainLooperHandler.instance().post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onUpdate(conversationInfoList);
                }
            }
        });
    }

    @Override
    public void onConvNotificationChanged(ArrayList<AIMPubConversation> conversations) {
        IMLog.d(TAG, "onConvNotificationChanged");
        final List<ConversationInfo> conversationInfoList = DingConversationConverter.convert(uid, conversations);
        MainLooperHandler.instance().post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onUpdate(conversationInfoList);
                }
            }
        });
    }

    @Override
    public void onConvStatusChanged(ArrayList<AIMPubConversation> conversations) {
        IMLog.d(TAG, "onConvStatusChanged");
        final List<ConversationInfo> conversationInfoList = DingConversationConverter.convert(uid, conversations);
        PassMonitor.statusChangedConversations(uid, CollectionsUtil.size(conversations));
        MainLooperHandler.instance().post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onUpdate(conversationInfoList);
                }
            }
        });
    }

    @Override
    public void onConvTopChanged(ArrayList<AIMPubConversation> conversations) {
        IMLog.d(TAG, "onConvTopChanged");
        final List<ConversationInfo> conversationInfoList = DingConversationConverter.convert(uid, conversations);
        MainLooperHandler.instance().post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onUpdate(conversationInfoList);
                }
            }
        });
    }

    @Override
    public void onConvUnreadCountChanged(ArrayList<AIMPubConversation> conversations) {
        IMLog.d(TAG, "onConvUnreadCountChanged");
        PassMonitor.unreadCountChanged("OnConversationChangeListenerProxy", CollectionsUtil.size(conversations), "");
        for (AIMPubConversation conversation : conversations) {
            if (conversation.redPoint == 0) {
                PassMonitor.unreadCountChanged("OnConversationChangeListenerProxy", CollectionsUtil.size(conversations), conversation.appCid);
                unReadMsgManager.clearUnreadMsg(conversation.appCid);
            }
        }
        final List<ConversationInfo> conversationInfoList = DingConversationConverter.convert(uid, conversations);
        MainLooperHandler.instance().post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onUpdate(conversationInfoList);
                }
            }
        });
    }

    @Override
    public void onConvUserExtensionChanged(ArrayList<AIMPubConversation> conversations) {
        IMLog.d(TAG, "onConvUserExtensionChanged");
        final List<ConversationInfo> conversationInfoList = DingConversationConverter.convert(uid, conversations);
        MainLooperHandler.instance().post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onUpdate(conversationInfoList);
                }
            }
        });
    }

    @Override
    public void onGroupIconChanged(ArrayList<AIMPubConversation> conversations) {
        IMLog.d(TAG, "onGroupIconChanged");
        final List<ConversationInfo> conversationInfoList = DingConversationConverter.convert(uid, conversations);
        MainLooperHandler.instance().post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onUpdate(conversationInfoList);
                }
            }
        });
    }

    @Override
    public void onGroupTitleChanged(ArrayList<AIMPubConversation> conversations) {
        IMLog.d(TAG, "onGroupTitleChanged");
        final List<ConversationInfo> conversationInfoList = DingConversationConverter.convert(uid, conversations);
        MainLooperHandler.instance().post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onUpdate(conversationInfoList);
                }
            }
        });
    }

    @Override
    public void onRefreshedConversations(ArrayList<AIMPubConversation> conversations) {
        IMLog.d(TAG, "onRefreshedConversations");
        PassMonitor.refreshedConversations(uid, CollectionsUtil.size(conversations));
        final List<ConversationInfo> conversationInfoList = DingConversationConverter.convert(uid, conversations);
        MainLooperHandler.instance().post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdd(conversationInfoList);
                }
            }
        });
    }

    @Override
    public void onRemovedConversations(ArrayList<String> strings) {
        IMLog.d(TAG, "onRemovedConversations");
        final List<ConversationInfo> conversationInfoList = new ArrayList<>();
        for (String cid : strings) {
            ConversationInfo conversationInfo = new ConversationInfo(ConversationIdentity.obtain(DingConversationConverter.getCvsTypeByCid(cid), cid));
            conversationInfoList.add(conversationInfo);
        }
        PassMonitor.removeConversation(uid, CollectionsUtil.size(conversationInfoList));
        MainLooperHandler.instance().post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onDelete(conversationInfoList);
                }
            }
        });
    }

    @Override
    public void onConvTypingEvent(String conversationId, AIMConvTypingCommand aimConvTypingCommand, AIMConvTypingMessageContent aimConvTypingMessageContent) {
        IMLog.d(TAG, "onConvTypingEvent");
    }

    @Override
    public void onGroupAnnouncementChanged(String cid, AIMPubGroupAnnouncement announcement) {

    }

    @Override
    public void onGroupDismissed(ArrayList<String> conversations) {

    }

    @Override
    public void onGroupKicked(ArrayList<String> conversations) {

    }

    @Override
    public void onGroupMemberCountChanged(ArrayList<AIMPubConversation> conversations) {

    }

    @Override
    public void onGroupMemberPermissionsChanged(ArrayList<AIMPubConversation> conversations) {

    }

    @Override
    public void onGroupMemberRoleChanged(AIMPubGroupRoleChangedNotify notify) {

    }

    @Override
    public void onGroupOwnerChanged(ArrayList<AIMPubConversation> conversations) {

    }

    @Override
    public void onGroupReadReceiptsEnabledChanged(ArrayList<AIMPubConversation> conversations) {

    }

    @Override
    public void onGroupSilenceAllChanged(ArrayList<AIMPubConversation> conversations) {

    }

    @Override
    public void onGroupSilencedEndtimeChanged(ArrayList<AIMPubConversation> conversations) {

    }

    @Override
    public void onGroupSilencedStatusChanged(ArrayList<AIMPubConversation> conversations) {

    }
}
