/*
 * Runs an order-bound customer-service chat screen: it opens a session over HTTP, connects the IM
 * service, lets the user send text and pictures, and adds incoming history messages to a list
 * adapter. Typed text goes from the input box through sendMsg(String) to a SendMessageTask on a
 * new thread, and its callback posts onSendSuccess or onSendFailed back to the UI thread. Pictures
 * become IMMessages kept in mResentPicMsgMap under a local id and are handed to ImNativeManager;
 * upload notifications for progress, success and failure use that id to find the message again.
 * Connection state is shared through createChatCount, createChat and sendAfterConnect: failed
 * attempts raise the counter until showQQNoAndOrderNo replaces the retry button, and a successful
 * connect resets it. onInitView creates the map, adapter and manager that the other handlers use,
 * and onResume/onPause start and stop the polling runnable and the network receiver as a pair.
 */
package com.gallafen.mall.imnative.activity;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.google.gson.reflect.TypeToken;
import com.gallafen.base.common.NetworkUtil;
import com.gallafen.base.common.ToastUtil;
import com.gallafen.commonlibrary.DomainType;
import com.gallafen.commonlibrary.log.LogUtil;
import com.gallafen.commonlibrary.ui.JymDialog;
import com.gallafen.commonlibrary.utils.AESEncryptor;
import com.gallafen.commonlibrary.utils.DeviceInfoUtil;
import com.gallafen.commonlibrary.utils.IdGenerator;
import com.gallafen.mall.R;
import com.gallafen.mall.imnative.ImException;
import com.gallafen.mall.imnative.bean.CustomerQQ;
import com.gallafen.mall.imnative.bean.CustomerService;
import com.gallafen.mall.imnative.bean.GameInfo;
import com.gallafen.mall.imnative.bean.IMMessage;
import com.gallafen.mall.imnative.bean.response.HistoryMessage;
import com.gallafen.mall.imnative.bean.response.SendMessageResponse;
import com.gallafen.mall.imnative.enums.DialogTypeEnum;
import com.gallafen.mall.imnative.enums.IMMessageContentType;
import com.gallafen.mall.imnative.enums.IMMessageStatusEnum;
import com.gallafen.mall.push.enums.PushMessageTypeEnum;
import com.gallafen.mall.push.util.ImMessageDao;
import com.gallafen.mall.ui.CommonActionBarComponent;
import com.gallafen.mall.uploadpics.PicUrls;
import com.gallafen.picture.api.IPictureService;
import com.r2.diablo.arch.componnent.axis.ServiceLocator;
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener;
import com.r2.diablo.arch.componnent.gundamx.core.Notification2;
import com.r2.diablo.arch.componnent.gundamx.core.RegisterNotifications;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import account.AccountHelper;

import app.GlobalContext;

import app.domain.DomainUrls;

import app.util2.DialogUtil;

import message.chat.adapter.MessageChatAdapter;

import com.r2.diablo.arch.component.navigation.BundleBuilder;

import im.ResultCallback;

import executor.TaskExecutor;

import game.GameLauncher;

import helper.SystemUtil;

import host.DomainUtil;

import http.HttpUtil;

import keyboard.KeyboardChangeListener;

import manager.ImNativeManager;
import manager.ImNativeManagerImpl;

import org.apache.http.Header;

import errors.ErrorReporter;

import response.JsonCallback;

import nav.PageRouter;

/**
 * Subscribes the fragment to the three picture-upload keys that onNotify compares against, each
 * handled in its own branch there.
 */
@RegisterNotifications({"notify_csim_send_pic_fail", "notify_csim_send_pic_success", "notify_csim_update_pic_percent"})
public class NativeChatFragment extends BaseChatFragment implements AbsListView.OnScrollListener {
    // Called by the adapter when the user taps a failed message; the position it passes travels
    // unchanged through doResent into the status helpers and ResendCallback.
    public interface OnResendClickListener {
        void onResendClick(int position, IMMessage message);
    }

    private static final String TAG = "NativeChatActivity";
    // 1024 * 1024 * 10 = 10485760 bytes, passed to selectPhotos in initSendImgView.
    private static final int DEFAULT_MAX_SIZE = 1024 * 1024 * 10;
    // Separate log tag so the picture send path can be followed on its own, from selection through
    // upload notifications to the server reply.
    public static final String TAG_SENDPIC = "NativeChatSendPic";

    // Holds the callback of the latest createSessionDialog request; each createConversation call
    // replaces it with a new one.
    private JsonCallback<CustomerQQ> callBack;
    private Handler handler = new Handler();
    // Set when Send is tapped while disconnected; onSuccess consumes it and sends the typed text,
    // and onFailure clears it so a later, unrelated connect does not send whatever is in the box
    // then.
    private boolean sendAfterConnect;
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            getCustomerServiceDetail();
            handler.postDelayed(this, QUEUEGAP); // five minute
        }
    };
    // 5 * 60 * 1000 = 300000 ms. The runnable posts itself again after each call, so the detail
    // request repeats every five minutes. onInitView starts it, onPause removes it, and
    // onResume posts it again.
    private static final long QUEUEGAP = 300000;// 5*60*1000
    private boolean test = true;
    private CommonActionBarComponent actionBar;
    private TextView tvSend;
    private KeyboardChangeListener keyboardChangeListener;

    // Created near the end of onInitView. New pictures go out through sendPics and failed ones
    // through resendPic, and both success handlers call launchSendPicTask after each image message
    // succeeds.
    private ImNativeManager mImNativeManager;

    // How the retry works depends on how far setup got: while createChat is false the session
    // dialog was never created, so createConversation is repeated; once it is true only the IM
    // connection is redone.
    View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hideRetryView();
            showRetringView();
            if (!createChat) {
                createConversation();
                LogUtil.d(TAG, "ClickRetryView --hideRetryView--showRetringView--do createchat--");
            } else {
                reconnect();
                LogUtil.d(TAG, "ClickRetryView --hideRetryView--showRetringView--do connect--");
            }
        }
    };
    int testcount = 0;
    int i = 0;
    // A new instance is created and registered in each onResume and unregistered in onPause, so
    // the field always points at the one currently registered.
    private NetworkStatuChanged networkStatuChangedReceive;
    private View nonetView;
    /**
     * 重发的大图集合
     */
    private Map<Long, IMMessage> mResentPicMsgMap;
    // Last resend confirmation dialog; each tap on a failed row builds a new one and stores it
    // here.
    public JymDialog mConfirmCanCelDialog;

    // Wires the offline banner: both setting controls open system settings, while the close icon
    // only hides the banner, which NetworkStatuChanged shows again on the next broadcast without a
    // network.
    private void initNonetLayout() {
        nonetView = findViewById(R.id.layout_no_net);
        findViewById(R.id.tv_network_setting).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openNetworkSettingPage();
            }
        });
        findViewById(R.id.btn_network_setting).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openNetworkSettingPage();
            }
        });
        findViewById(R.id.iv_no_net_close).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                nonetView.setVisibility(View.GONE);
            }
        });
    }

    // Opens the general settings screen. NEW_TASK is set because the intent starts from a plain
    // Context; with a detached fragment (null context) nothing happens.
    private void openNetworkSettingPage() {
        Context context = getContext();
        if (context != null) {
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    // Resend failure path: marks the row at the tapped position as failed and reconnects so the
    // next attempt uses a new connection. Unlike onSendFailed, it does not write the message to
    // the database again.
    private void onReSendFailed(int totalPosition, IMMessage message) {
        clearText();
        ToastUtil.showToastRes(R.string.send_failed);
        updateStatusFail(totalPosition, message);
        scrollToBottom();
        reconnect();
    }

    // Only acts when slot 0 of the response holds a SendMessageResponse, whose server id replaces
    // the local one. For images the image host is prefixed onto all three URLs, so host H and
    // origin /p/1.jpg become H/p/1.jpg. The DAO update runs before setMessageId, so it still sees
    // the message with its local id next to the new server id.
    private void onReSendSuccess(int totalPosition, Object[] response, IMMessage message) {
        clearText();
        if (response != null && response.length > 0) {
            SendMessageResponse responseMessage = (SendMessageResponse) response[0];
            long messageId = responseMessage.getMessageId();
            LogUtil.d(TAG_SENDPIC, "_sendPicMsg_onSuccess_msgid_" + messageId);
            int msgType = message.getMsgType();
            if (msgType == IMMessageContentType.TYPE_IMAGE.getCode().intValue()) {
                String imageHost = DomainUrls.getHost(getContext(), DomainType.IMAGE);
                message.setOrigin(imageHost + message.getOrigin());
                message.setMiddle(imageHost + message.getMiddle());
                message.setThumbnail(imageHost + message.getThumbnail());
            }
            ImMessageDao.updateImMsgStatusSuccess(message, messageId);
            message.setMessageId(messageId);
            updateStatusSuccess(totalPosition, message);
            if (msgType == IMMessageContentType.TYPE_IMAGE.getCode().intValue()) {
                mAdapter.addPhotoMessage(message);
            }
            saveToDb(message, msgType);
            scrollToBottom();
            mImNativeManager.launchSendPicTask();
        }
    }

    // Null-safe because the upload-failure path looks the message up by id in mResentPicMsgMap and
    // can get nothing. The row position comes from msgList.indexOf, the failed message is still
    // stored via saveToDb, and a reconnect follows.
    private void onSendFailed(IMMessage message) {
        if (message == null) {
            return;
        }
        clearText();
        ToastUtil.showToastRes(R.string.send_failed);
        updateStatusFail(msgList.indexOf(message), message);
        saveToDb(message, message.getMsgType());
        scrollToBottom();
        reconnect();
    }

    private void onSendSuccess(Object[] response, IMMessage message) {
        clearText();
        if (response != null && response.length > 0) {
            SendMessageResponse responseMessage = (SendMessageResponse) response[0];
            long messageId = responseMessage.getMessageId();
            LogUtil.d(TAG_SENDPIC, "_sendPicMsg_onSuccess_msgid_" + messageId);
            int msgType = message.getMsgType();
            if (msgType == IMMessageContentType.TYPE_IMAGE.getCode().intValue()) {
                String imageHost = DomainUrls.getHost(getContext(), DomainType.IMAGE);
                message.setOrigin(imageHost + message.getOrigin());
                message.setMiddle(imageHost + message.getMiddle());
                message.setThumbnail(imageHost + message.getThumbnail());
            }
            ImMessageDao.updateImMsgStatusSuccess(message, messageId);
            int position = msgList.indexOf(message);
            LogUtil.d(TAG_SENDPIC, "updatepic_position_" + position);
            if (position == -1) {
                LogUtil.d(TAG_SENDPIC, "updatepic_tempImMsg_" + message);
            }
            message.setMessageId(messageId);
            saveToDb(message, msgType);
            if (msgType == IMMessageContentType.TYPE_IMAGE.getCode().intValue()) {
                mAdapter.addPhotoMessage(message);
                message.setThumbnail(message.getTempThumbNail());
                mImNativeManager.launchSendPicTask();
            }
            updateStatusSuccess(position, message);
        }
    }

    // Skips wiring when the layout has no send-image button. The picker result arrives in the
    // listener as a list of paths, and every non-empty selection is shown as sending rows at once
    // and then handed to the manager.
    private void initSendImgView() {
        Button sendImage = (Button) findViewById(R.id.btn_send_image);
        if (sendImage == null) {
            return;
        }
        sendImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = getContext();
                IResultListener listener = new IResultListener() {
                    @Override
                    public void onResult(Bundle data) {
                        if (data == null) {
                            return;
                        }
                        // Each selection replaces selectedPictures entirely; an empty or missing
                        // list shows and sends nothing.
                        selectedPictures = data.getStringArrayList("extra_result_selection_path");
                        boolean sendPicVisible = selectedPictures != null && selectedPictures.size() > 0;
                        LogUtil.d(TAG_SENDPIC, "receiveSelectedPics_"
                                + Arrays.toString(selectedPictures == null ? null : selectedPictures.toArray()));
                        if (sendPicVisible) {
                            List<IMMessage> imMessages = picsToIMMessage(true, selectedPictures);
                            showSendingPics(imMessages);
                            mImNativeManager.sendPics(imMessages);
                        }
                    }
                };
                ServiceLocator.getService(IPictureService.class).selectPhotos(context, 1, DEFAULT_MAX_SIZE,
                        listener);
            }
        });
    }

    // Each image is registered in the adapter's photo list before the rows themselves are
    // appended, then the list scrolls to the newest row.
    private void showSendingPics(List<IMMessage> imMessages) {
        for (IMMessage imMessage : imMessages) {
            mAdapter.addPhotoMessage(imMessage);
        }
        mAdapter.addAll(imMessages);
        scrollToBottom();
    }

    private List<IMMessage> picsToIMMessage(boolean withTime, ArrayList<String> selectedPictures) {
        List<IMMessage> list = new ArrayList<>();
        int count = 0;
        for (String path : selectedPictures) {
            IMMessage imMessage = new IMMessage();
            imMessage.setMsgType(IMMessageContentType.TYPE_IMAGE.getCode());
            imMessage.setThumbnail("file://" + path);
            imMessage.setOrigin("file://" + path);
            imMessage.setStatus(IMMessageStatusEnum.STATUS_SEND_START.getCode());
            String loginUid = AccountHelper.getUid(GlobalContext.getInstance().getContext());
            if (withTime) {
                imMessage.setMsgTime(System.currentTimeMillis() + (++count));
            }
            imMessage.setBelongId(loginUid);
            imMessage.setMessageId(IdGenerator.getBigIntId());
            // A uid that does not parse as a long is logged and leaves talkerId unset; the message
            // is still built and sent.
            try {
                imMessage.setTalkerId(Long.parseLong(loginUid));
            } catch (RuntimeException re) {
                LogUtil.e(getContext(), new ImException("loginUid is not long uid = " + loginUid, re));
            }
            imMessage.setUid(loginUid);
            imMessage.setDialogId(dialogId);
            list.add(imMessage);
            mResentPicMsgMap.put(imMessage.getMessageId(), imMessage);
        }
        return list;
    }

    // Only called for buyer dialogs. Posts orderNo to the app domain and, on a non-null result,
    // lets checkGameInfo decide about the start-game bar; failures are only logged.
    private void getGameInfo() {
        String url = DomainUtil.getDomain(getContext(), DomainType.APP) + "/app/Buyer/getGameNameByOrderNo";
        Map<String, Object> kwargs = new HashMap<>();
        kwargs.put("orderNo", orderNo);

        HttpUtil.post(url, kwargs, new JsonCallback<GameInfo>(new TypeToken<GameInfo>() {
        }.getType()) {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString,
                    GameInfo o) {
                super.onFailure(statusCode, headers, throwable, responseString, o);
                if (throwable instanceof SocketTimeoutException) {

                }
                LogUtil.d(TAG, "getGameInfo FAIL:" + throwable.getMessage());
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString, GameInfo o) {
                super.onSuccess(statusCode, headers, responseString, o);
                LogUtil.d(TAG, "getGameInfo SUC:" + responseString);
                if (o != null) {
                    LogUtil.d(TAG, "getGameInfo SUC " + o.getGameName());
                }
                if (o != null) {
                    checkGameInfo(o.getGameName());
                }
            }
        });
    }

    private Button mStartGameBtn;

    // Returns early when getSystemVersion is below 14, leaving the bar as the layout defines it.
    // Otherwise the bar is visible only when GameLauncher reports the game installed, and tapping
    // it calls offline() before launching the game.
    private void checkGameInfo(final String gameName) {
        if (DeviceInfoUtil.getSystemVersion() < 14) {
            return;
        }
        View bottomLayout = findViewById(R.id.layout_start_game);
        mStartGameBtn = (Button) findViewById(R.id.btn_start_game);
        bottomLayout.setVisibility(GameLauncher.isInstalled(gameName) ? View.VISIBLE : View.GONE);
        mStartGameBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                offline();
                GameLauncher.launch(getContext(), "", gameName, false);
            }
        });

    }

    // Maps an upload failure id back to its message; an id that is not in the map yields null,
    // which onSendFailed ignores.
    private void onsendPictoPicCloudFail(Long msgId) {
        IMMessage message = mResentPicMsgMap.get(msgId);
        onSendFailed(message);
    }

    // The touch listener returns false, so the EditText still handles the touch itself (focus,
    // cursor) after the list scrolls. Gaining focus also reconnects a disconnected service, so
    // typing starts on a live connection; losing focus hides the keyboard.
    private void initEditText() {
        et_chat = (EditText) findViewById(R.id.et_chat);
        et_chat.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                scrollToBottom();
                LogUtil.d(TAG, "onTouch");
                return false;
            }
        });
        et_chat.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    SystemUtil.hideSoftInput(getContext(), et_chat);
                } else {
                    if (service != null && !service.isConnected()) {
                        reconnect();
                        LogUtil.i(TAG, "onFocusChange connect");
                    }
                    scrollToBottom();
                }
            }
        });
    }

    // Without network this only shows a toast and leaves createChatCount unchanged. Each real
    // attempt raises the counter. On success createChat is set even if the network dropped
    // meanwhile, but the counter reset, the QQ number and connect run only while the network is
    // up, and connect is skipped if already connected. On failure, counts 1 to 3 show the retry
    // button and 4 or more show showQQNoAndOrderNo.
    private void createConversation() {

        if (!NetworkUtil.isAvailable(getContext())) {
            ToastUtil.showToastRes(R.string.no_network);
            LogUtil.d(TAG, "createConversation nonet");
            return;
        }

        createChatCount++;
        LogUtil.d(TAG, "createConversation --createChatCount--" + createChatCount);
        Map<String, Object> params = new HashMap<>();
        params.put("orderNo", orderNo);
        callBack = new JsonCallback<CustomerQQ>(new TypeToken<CustomerQQ>() {
        }.getType()) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString, CustomerQQ customerQQ) {
                LogUtil.d(TAG, "createConversation onSuccess CustomerQQ=" + (customerQQ == null ? null : customerQQ));
                createChat = true;
                if (NetworkUtil.isAvailable(getContext())) {
                    createChatCount = 0;
                    if (customerQQ != null) {
                        mQqNo = customerQQ.getQqNum();
                    }
                    if (service != null && !service.isConnected()) {
                        connect();
                    }
                    LogUtil.d(TAG, "createConversation --onSuccess--hideRetringView--connect--");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString,
                    CustomerQQ customerQQ) {
                LogUtil.d(TAG, "createConversation --onFailure--" + responseString);
                if (customerQQ != null) {
                    mQqNo = customerQQ.getQqNum();
                }
                hideRetringView();
                if (createChatCount > 3) {
                    showQQNoAndOrderNo(mQqNo);
                    LogUtil.d(TAG, "createConversation --onFailure--createChatCount>3--showQQNoAndOrderNo--hideRetringView");
                } else {
                    showClickRetryView();
                    LogUtil.d(TAG, "createConversation --onFailure--createChatCount--" + createChatCount + "--showretryview--");

                }

            }
        };
        // The session is created on the IM domain, not the app domain used by getGameInfo.
        String url = DomainUtil.getImDomain(getContext(), DomainType.APP) + "/app/Customer/createSessionDialog";
        HttpUtil.post(url, params, callBack);
    }

    // Fixed initial title; getCustomerServiceDetail later replaces it once the poll returns a
    // result.
    private void initTitle() {
        actionBar.setTitle("在线客服聊天");
        actionBar.setMoreButton(true);
    }

    // Last picker selection; doResent also appends the local paths of re-uploaded images, and
    // onDestroy clears it.
    ArrayList<String> selectedPictures;

    // A visible offline banner is what marks "was offline": only that offline-to-online change
    // resets createChatCount and opens a new session, and other online broadcasts do nothing. An
    // offline broadcast only shows the banner.
    public class NetworkStatuChanged extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean netAvailble = NetworkUtil.isAvailable(getContext());
            if (netAvailble) {
                if (nonetView != null && nonetView.getVisibility() == View.VISIBLE) {// 从无网络状态到了有网络状态
                    nonetView.setVisibility(View.GONE);
                    createChatCount = 0;
                    createConversation();
                    LogUtil.i(TAG, "NetworkStatuChanged  createConversation");
                }
            } else {
                if (nonetView != null) {
                    nonetView.setVisibility(View.VISIBLE);
                }
            }
        }

        NetworkStatuChanged() {
        }
    }

    // Order matters here: the message map must exist before any picture is selected, initEditText
    // assigns et_chat before the adapter receives it, and the manager is created before
    // initSendImgView so picker results have somewhere to go.
    @Override
    public void onInitView(View parentView) {
        super.onInitView(parentView);
        mResentPicMsgMap = new ArrayMap<>();
        actionBar = (CommonActionBarComponent) findViewById(R.id.action_bar);
        initCreateChatFailView();
        initClickRetryView(retryClickListener);
        initRetringView("建立连接中...");
        initClockWiseRotateAnimation();
        initAntiClockWiseRotateAnimation();
        initNonetLayout();
        // Makes the first successful connect load a page of history in onSuccess.
        isFirst = true;

        // Clears stored push records for this order: seller dialogs use the seller push code,
        // buyer dialogs the buyer code, and any other dialogType uses 0.
        ImMessageDao.deleteMsgByMsgTypeAndOrderNo(dialogType == DialogTypeEnum.SELLER.getValue().intValue()
                ? PushMessageTypeEnum.SELLER.getCode()
                : (dialogType == DialogTypeEnum.BUYER.getValue().intValue() ? PushMessageTypeEnum.BUYER.getCode() : 0),
                orderNo);
        initEditText();
        // A zero delay runs the first poll at once; the runnable then reschedules itself.
        handler.postDelayed(runnable, 0); // 开始Timer

        tvSend = (TextView) findViewById(R.id.tv_send);
        // With network but no service nothing happens; without network only a toast is shown. A
        // connected service sends at once.
        tvSend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (NetworkUtil.isAvailable(getContext())) {
                    if (service != null) {

                        if (!service.isConnected()) {
                            // After starting a reconnect, dosend runs from onSuccess once the
                            // connection is up.
                            sendAfterConnect = true;
                            reconnect();
                            LogUtil.i(TAG, "tvSend connect");
                            return;
                        }
                        dosend();
                    }

                } else {
                    ToastUtil.showToastRes(R.string.network_unavailable);
                }

            }
        });
        initListVIew();
        setKeyboardChangeListener();
        getPhotoMessages();
        mAdapter = new MessageChatAdapter(getContext(), listView, msgList, photoMessages, et_chat,
                new NativeChatFragment.OnResendClickListener() {
                    @Override
                    public void onResendClick(final int totalPosition, final IMMessage message) {
                        // Confirming resends the message at the tapped position. dismiss can throw
                        // IllegalArgumentException when the dialog's window is already gone, so
                        // that case is only logged.
                        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                doResent(totalPosition, message);
                                try {
                                    dialog.dismiss();
                                } catch (IllegalArgumentException e) {
                                    LogUtil.e(e);
                                }
                            }
                        };
                        String msg = getResources().getString(R.string.resend_confirm);
                        mConfirmCanCelDialog = DialogUtil.createDialog(getActivity(), "提示", msg, null, listener,
                                null, null, true);
                        // Avoids stacking a second show on a dialog that is already visible.
                        if (mConfirmCanCelDialog != null && !mConfirmCanCelDialog.isShowing()) {
                            mConfirmCanCelDialog.show();
                        }
                    }
                });
        mAdapter.setAvatarType(dialogType);
        addHeader();
        hideHeader();
        listView.setAdapter(mAdapter);
        LogUtil.d(TAG, "listView.setAdapter:");
        initTitle();
        // Selects the last row, clamping empty lists: 0 rows give -1 and select 0, 5 rows give 4.
        int count = listView.getCount() - 1;
        listView.setSelection(count >= 1 ? count : 0);
        scrollToBottom();
        if (dialogType == DialogTypeEnum.BUYER.getValue().intValue()) {
            getGameInfo();
        }
        mImNativeManager = new ImNativeManagerImpl();
        initSendImgView();
        loadComplete();

    }

    private void setKeyboardChangeListener() {
        // Created once; onDestroy removes its listener.
        if (keyboardChangeListener == null) {
            keyboardChangeListener = new KeyboardChangeListener(getMRootView());
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    // Every branch moves its work onto the UI thread via executeOnUi before touching the adapter.
    // All three carry msgId, the local id given in picsToIMMessage or re-registered in doResent;
    // success also carries picUrls as JSON, and a parse or send error there is reported instead of
    // propagated.
    @Override
    public void onNotify(Notification2 data) {
        if ("notify_csim_send_pic_fail".equals(data.key)) {
            TaskExecutor.executeOnUi(new Runnable() {
                @Override
                public void run() {

                    if (data.data != null) {
                        Bundle bundle = data.data;
                        // Bundle.getLong returns 0 for a missing key, and an id of 0 finds no
                        // message, so onSendFailed then gets null.
                        Long msgId = bundle.getLong("msgId");
                        onsendPictoPicCloudFail(msgId);
                    }
                }
            });
        } else if ("notify_csim_update_pic_percent".equals(data.key)) {
            TaskExecutor.executeOnUi(new Runnable() {
                @Override
                public void run() {
                    Bundle bundle = data.data;
                    if (bundle != null) {
                        int percent = bundle.getInt("percent");
                        long msgId = data.data.getLong("msgId");
                        updatePercent(percent, msgId);
                    }
                }
            });
        } else if ("notify_csim_send_pic_success".equals(data.key)) {
            TaskExecutor.executeOnUi(new Runnable() {
                @Override
                public void run() {
                    Bundle bundle = data.data;
                    if (bundle != null) {
                        long msgId = data.data.getLong("msgId");
                        try {
                            PicUrls picUrls = JSON.parseObject(data.data.getString("picUrls"), PicUrls.class);
                            sendPicMsg(msgId, picUrls);
                        } catch (Exception e) {
                            ErrorReporter.report(e);
                        }
                    }
                }
            });
        }
    }

    // Unknown ids are ignored. The percent is stored on the message itself, and the row index
    // comes from indexOf in the adapter's data list, so a message that is no longer listed only
    // keeps the value without a row refresh.
    private synchronized void updatePercent(int percent, long msgId) {
        IMMessage message = mResentPicMsgMap.get(msgId);
        if (message == null) {
            return;
        }
        message.setPercent(percent);
        int realposition = mAdapter.getDataList().indexOf(message);
        if (realposition < 0 || realposition >= mAdapter.getDataList().size()) {
            return;
        } else {
            mAdapter.update(realposition, message);
            LogUtil.d("updatePercent_realposition_" + realposition + "_percent_" + percent);
        }
    }

    /**
     * 发送大图
     *
     * @param msgId
     * @param picUrls
     */
    private synchronized void sendPicMsg(final long msgId, PicUrls picUrls) {
        // Copies the uploaded URLs onto the waiting message: origin from url, middle and thumbnail
        // from filterUrls (both null when it is absent). The local thumbnail is saved in
        // tempThumbNail for onSendSuccess to restore. Non-image messages get a fresh time while
        // images keep the one from picsToIMMessage, and sending runs on a new thread via
        // SendPicTask.
        LogUtil.d(TAG_SENDPIC, "_sendPicMsg_picUrls_" + picUrls);
        if (picUrls == null) {
            return;
        }
        String url = picUrls.getUrl();
        String middle = null;
        String thumbnail = null;
        PicUrls.FilterUrlsBean filterUrlsBean = picUrls.getFilterUrls();
        if (filterUrlsBean != null) {
            middle = filterUrlsBean.getMiddle();
            thumbnail = filterUrlsBean.getThumbnail();
        }
        final IMMessage message = mResentPicMsgMap.get(msgId);
        int type = message.getMsgType();
        if (type != IMMessageContentType.TYPE_IMAGE.getCode().intValue()) {
            message.setMsgTime(System.currentTimeMillis());
        }
        message.setStatus(IMMessageStatusEnum.STATUS_SEND_START.getCode());
        message.setOrigin(url);
        message.setMiddle(middle);
        message.setTempThumbNail(message.getThumbnail());
        message.setThumbnail(thumbnail);
        LogUtil.d(TAG_SENDPIC, "_sendPicMsg_" + message);
        new Thread(new SendPicTask(message, msgId)).start();
    }

    // Resend path for an existing row: text and already-uploaded images go straight to the
    // service, and ResendCallback remembers the row position. A null message gives an error toast
    // and clears the box.
    private void sendMsg(int totalPosition, IMMessage message) {
        if (message == null) {
            Toast.makeText(getContext(), "异常错误", Toast.LENGTH_LONG).show();
            et_chat.setText("");
            return;
        }
        if (message.getMsgType() != IMMessageContentType.TYPE_IMAGE.getCode().intValue()) {
            message.setMsgTime(System.currentTimeMillis());
        }
        ResendCallback callback = new ResendCallback(totalPosition, message);
        service.sendTextMessage(message, callback);

    }

    /**
     * 1.重发，2.大图重发
     *
     * @param totalPosition
     * @param message
     */
    public void doResent(int totalPosition, IMMessage message) {
        if (message == null) {
            return;
        }
        updateStatusSending(totalPosition, message);
        int type = message.getMsgType();
        if (type == IMMessageContentType.TYPE_IMAGE.getCode().intValue()) {
            String imgPath = message.getThumbnail();
            if (imgPath.contains("file://")) {
                imgPath = imgPath.replaceAll("file://", "");
                if (selectedPictures != null && !selectedPictures.contains(imgPath)) {
                    selectedPictures.add(imgPath);
                }
                mResentPicMsgMap.put(message.getMessageId(), message);
                mImNativeManager.resendPic(message);
            } else {
                sendMsg(totalPosition, message);
            }
        } else {
            sendMsg(totalPosition, message);
        }
    }

    // The three status helpers set the status code on the message object and then refresh that
    // adapter row; each does nothing before the adapter exists or for a null message.
    private void updateStatusSuccess(int position, IMMessage message) {
        if (mAdapter == null || message == null) {
            return;
        }
        message.setStatus(IMMessageStatusEnum.STATUS_SEND_SUCCESS.getCode());
        mAdapter.update(position, message);
    }

    private void updateStatusFail(int position, IMMessage message) {
        if (mAdapter == null || message == null) {
            return;
        }
        message.setStatus(IMMessageStatusEnum.STATUS_SEND_FAIL.getCode());
        mAdapter.update(position, message);
    }

    private void updateStatusSending(int position, IMMessage message) {
        if (mAdapter == null || message == null) {
            return;
        }
        message.setStatus(IMMessageStatusEnum.STATUS_SEND_START.getCode());
        mAdapter.update(position, message);
    }

    // Polled every QUEUEGAP: posts orderNo to checkWaitQueueCount and, on a non-null reply,
    // updates the title on the UI thread. An operator id of 10000 gets a fixed title, and any
    // other shows the service name.
    public void getCustomerServiceDetail() {
        JsonCallback<CustomerService> callback = new JsonCallback<CustomerService>(new TypeToken<CustomerService>() {
        }.getType()) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString,
                    CustomerService customerService) {
                LogUtil.d(TAG, "getCustomerServiceDetail--onsuccess:" + customerService + "--returstring--" + responseString);

                if (customerService != null) {
                    TaskExecutor.executeOnUi(() -> updateTitle(customerService));
                }
            }

            private void updateTitle(CustomerService customerService) {
                if (customerService.getOperatorId() == 10000) {
                    actionBar.setTitle("极速验号");
                } else {
                    actionBar.setTitle("客服:" + customerService.getServiceName());
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString,
                    CustomerService customerService) {
                LogUtil.d(TAG, "getCustomerServiceDetail:--onFailure--" + responseString);

            }

        };
        String url = DomainUtil.getImDomain(getContext(), DomainType.APP) + "/app/Customer/checkWaitQueueCount";

        Map<String, Object> kwargs = new HashMap<>();
        kwargs.put("orderNo", orderNo);

        LogUtil.d(TAG, "getCustomerServiceDetail--orderid:" + orderNo);
        HttpUtil.post(url, kwargs, callback);

    }

    private void clearText() {
        if (et_chat != null) {
            et_chat.setText("");
        }
    }

    // A connected service is logged out first so connect always starts a new session; a
    // disconnected one just connects.
    private void reconnect() {
        if (service != null && service.isConnected()) {
            service.logout();
        }
        connect();
        LogUtil.i(TAG, "reconnect server");
    }

    // The payload must be a HistoryMessage array. The class lock covers only the cast and the
    // post; the conversion runs later on the UI thread, where own messages (uid equal to userId)
    // are marked sent, every message is saved, and images join the photo list before their row is
    // added.
    @Override
    public void onReceiveMessage(Object[] message) {
        super.onReceiveMessage(message);
        synchronized (NativeChatFragment.class) {
            if (message != null && message.length > 0) {
                final HistoryMessage[] histories = (HistoryMessage[]) message;
                if (histories.length > 0) {
                    TaskExecutor.postOnUi(new Runnable() {
                        @Override
                        public void run() {
                            HistoryMessage[] messages = histories;
                            for (HistoryMessage history : messages) {
                                LogUtil.d(TAG, "Receive message:" + history);
                                IMMessage imMsg = convertMsg(history, dialogId);
                                String fromId = imMsg.getUid();
                                if (userId.equals(fromId))
                                    // 自己的消息成功
                                    imMsg.setStatus(IMMessageStatusEnum.STATUS_SEND_SUCCESS.getCode());
                                int type = imMsg.getMsgType();
                                saveToDb(imMsg, type);
                                // 判断数据类型
                                if (type == IMMessageContentType.TYPE_IMAGE.getCode().intValue()) {
                                    mAdapter.addPhotoMessage(imMsg);
                                }
                                mAdapter.add(imMsg);
                                scrollToBottom();
                            }
                        }
                    });

                    return;
                }
            }
        }
    }

    // Text messages are stored encrypted: the text is swapped for AESEncryptor output only for the
    // insert and the plain text is put back afterwards, so the in-memory message and its row keep
    // the readable text. Other types are inserted unchanged.
    private IMMessage saveToDb(IMMessage imMsg, int type) {
        String text = imMsg.getText();
        if (type == IMMessageContentType.TYPE_TEXT.getCode().intValue()) {
            try {
                String aesStr = AESEncryptor.encrypt(getContext(), text);
                LogUtil.d(TAG, "inserttempImMsg--text encrypted--" + aesStr);
                imMsg.setText(aesStr);
            } catch (Exception e1) {
                LogUtil.e(getContext(), new ImException(e1));
            }
        }
        ImMessageDao.insertImMsg(imMsg);
        LogUtil.d(TAG, "inserttempImMsg--text--" + text);
        imMsg.setText(text);
        return imMsg;
    }

    // Reads the box once; sendMsg(String) clears it before validating.
    protected void dosend() {
        String text = et_chat.getText().toString();
        sendMsg(text);
    }

    @Override
    public String getBizLogPageName() {
        return "native_chat_page";
    }

    // Whitespace-only input such as "  " only shows a toast. Otherwise a row with
    // STATUS_SEND_START and a generated local id is shown at once, and the send runs on a new
    // thread; SendMessageCallback later switches it to success or failure. A non-numeric userId
    // leaves talkerId unset.
    private void sendMsg(String text) {
        et_chat.setText("");
        if (TextUtils.isEmpty(text.trim())) {
            Toast.makeText(getContext(), "发送内容不得为空", Toast.LENGTH_LONG).show();
            et_chat.setText("");
            return;
        }
        IMMessage tempImMsg = new IMMessage();
        tempImMsg.setBelongId(userId);
        tempImMsg.setMessageId(IdGenerator.getBigIntId());
        tempImMsg.setMsgType(IMMessageContentType.TYPE_TEXT.getCode());
        tempImMsg.setMsgTime(System.currentTimeMillis());
        tempImMsg.setStatus(IMMessageStatusEnum.STATUS_SEND_START.getCode());
        try {
            tempImMsg.setTalkerId(Long.parseLong(userId));
        } catch (NumberFormatException nfe) {

        }
        tempImMsg.setText(text);
        tempImMsg.setUid(userId);
        tempImMsg.setDialogId(dialogId);
        mAdapter.add(tempImMsg);
        scrollToBottom();
        new Thread(new SendMessageTask(tempImMsg)).start();
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_native_chat;
    }

    // Leaving the chat opens the index page on its "mine" tab and then pops this fragment.
    @Override
    public void onActivityBackPressed() {
        super.onActivityBackPressed();
        PageRouter.INSTANCE.getIndexPage().jumpTo(new BundleBuilder().putString("tab", "mine").create());
        this.popFragment(false);
    }

    // Releases adapter photos and web views and the keyboard listener before the base teardown.
    @Override
    public void onDestroy() {
        if (selectedPictures != null) {
            selectedPictures.clear();
        }
        if (mAdapter != null) {
            mAdapter.clearPhotos();
            mAdapter.releaseAllWebViews();
        }
        if (keyboardChangeListener != null) {
            keyboardChangeListener.removeListener();
        }

        super.onDestroy();
    }

    // Logs out only when the top task's package differs from this app's, meaning the user left the
    // app; moving to another screen of the app keeps the connection.
    @Override
    public void onStop() {
        super.onStop();
        List<ActivityManager.RunningTaskInfo> list = SystemUtil.getRunningTasks(getContext());
        if (list != null && list.size() > 0) {
            ActivityManager.RunningTaskInfo taskInfo = list.get(0);
            String topActivityClassName = taskInfo.topActivity.getPackageName();
            if (!getContext().getPackageName().equals(topActivityClassName)) {
                if (service != null) {
                    LogUtil.d(TAG, "onStop--offline--");
                    service.logout();

                }
            }
        }
    }

    // Stops polling and unregisters the receiver; unregistering a receiver that is not registered
    // throws IllegalArgumentException, which is caught and logged here.
    @Override
    public void onPause() {
        super.onPause();
        try {
            handler.removeCallbacks(runnable);
            getContext().unregisterReceiver(networkStatuChangedReceive);
        } catch (Exception e) {
            LogUtil.e(getContext(), new ImException(e));
        }
    }

    // Removing before posting keeps a single polling chain. When the service is disconnected,
    // paging and list state are reset; offline, getNextPage runs (page was just set to 0), while
    // online a new session is opened, and its connect success then loads history because isFirst
    // is true again.
    @Override
    public void onResume() {
        super.onResume();
        handler.removeCallbacks(runnable);
        handler.post(runnable);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        networkStatuChangedReceive = new NetworkStatuChanged();
        getContext().registerReceiver(networkStatuChangedReceive, intentFilter);

        if (!service.isConnected()) {
            LogUtil.d(TAG, "onStop--onResume--reconnect");
            createChatCount = 0;
            page = 0;
            isFirst = true;
            firstMessageId = 0L;
            hasLocalRecord = true;
            tempList = new ArrayList<>();
            if (mAdapter != null) {
                mAdapter.clear();
            }
            showRetringView();
            if (!NetworkUtil.isAvailable(getContext())) {
                if (page == 0) {
                    getNextPage();
                }
            } else {
                createConversation();
            }
        }
    }

    // Shares createChatCount with createConversation. From a reset count, the first three connect
    // failures (1, 2, 3) show the retry button and the fourth shows showQQNoAndOrderNo. A pending
    // send is dropped.
    @Override
    public void onFailure(String msg) {
        super.onFailure(msg);
        sendAfterConnect = false;
        createChatCount++;
        if (createChatCount < 4) {
            hideRetringView();
            showClickRetryView();
            LogUtil.d(TAG, "connect im --onFailure--createChatCount < 3--showRetryView--");
        } else {
            hideRetringView();
            showQQNoAndOrderNo(mQqNo);
            LogUtil.d(TAG, "connect im --onFailure--createChatCount > 3--hideRetringView--showQQNoAndOrderNo--");
        }
    }

    // A successful connect resets the failure count, sends any text queued by a Send tap, and
    // loads the first page of history only once per reset of isFirst.
    @Override
    public void onSuccess() {
        super.onSuccess();
        hideRetringView();
        createChatCount = 0;
        if (sendAfterConnect) {
            sendAfterConnect = false;
            // onSuccess comes on the connection's thread; dosend reads and clears the input box.
            TaskExecutor.postOnUi(() -> dosend());
        }
        if (isFirst) {
            getNextPage();
            LogUtil.d(TAG, "connect im --onSuccess--getNextPage--");
            isFirst = false;
        }
    }

    // Reaches the message through the owning task; both outcomes are posted to the UI thread,
    // since they update views and the adapter.
    class SendMessageCallback implements ResultCallback {
        @Override
        public void onSuccess(final Object[] response) {
            LogUtil.d(TAG, "sendMessage onSuccess");
            TaskExecutor.postOnUi(new Runnable() {
                @Override
                public void run() {
                    onSendSuccess(response, outer.message);
                }
            });

        }

        @Override
        public void onFailure(String errorMessage) {
            LogUtil.d(TAG, "sendMessage onFailure");
            TaskExecutor.postOnUi(new Runnable() {
                @Override
                public void run() {
                    onSendFailed(outer.message);
                }
            });

        }

        SendMessageCallback(SendMessageTask outer) {
            this.outer = outer;
        }

        final SendMessageTask outer;
    }

    // Success first forces the row to 100 percent, then runs the shared success path; failure
    // clears the box and marks the message failed.
    class SendPicCallback implements ResultCallback {
        @Override
        public void onSuccess(final Object[] response) {
            final long msgId = outer.msgId;
            final IMMessage tempIMMessage = outer.message;
            TaskExecutor.postOnUi(() -> {
                updatePercent(100, msgId);
                onSendSuccess(response, tempIMMessage);
            });

        }

        @Override
        public void onFailure(String errorMessage) {
            LogUtil.d(TAG, "sendPicMessage onFailure");
            TaskExecutor.postOnUi(new Runnable() {
                @Override
                public void run() {
                    clearText();
                    onSendFailed(outer.message);
                }
            });

        }

        SendPicCallback(SendPicTask task) {
            this.outer = task;
        }

        final SendPicTask outer;
    }

    // Sends a picture message whose URLs were already filled in by sendPicMsg; it runs on its own
    // thread and reports through SendPicCallback.
    class SendPicTask implements Runnable {
        @Override
        public void run() {
            service.sendTextMessage(message, new SendPicCallback(SendPicTask.this));
        }

        SendPicTask(IMMessage imMessage, long msgId) {
            this.message = imMessage;
            this.msgId = msgId;
        }

        final IMMessage message;
        final long msgId;
    }

    // Carries one freshly built text message to the service off the UI thread; SendMessageCallback
    // reads it back through this task.
    class SendMessageTask implements Runnable {
        @Override
        public void run() {
            service.sendTextMessage(message, new SendMessageCallback(SendMessageTask.this));

        }

        SendMessageTask(IMMessage imMessage) {
            this.message = imMessage;
        }

        final IMMessage message;
    }

    // Keeps the row position captured when the failed message was tapped, so the resend result
    // updates that same row.
    class ResendCallback implements ResultCallback {
        @Override
        public void onSuccess(final Object[] result) {
            LogUtil.d(TAG, "resendMessage onSuccess");
            TaskExecutor.postOnUi(new Runnable() {
                @Override
                public void run() {
                    onReSendSuccess(position, result, message);
                }
            });

        }

        @Override
        public void onFailure(String errorMessage) {
            LogUtil.d(TAG, "resendMessage onFailure");
            TaskExecutor.postOnUi(new Runnable() {
                @Override
                public void run() {
                    onReSendFailed(position, message);
                }
            });

        }

        ResendCallback(int position, IMMessage message) {
            this.position = position;
            this.message = message;
        }

        final int position;
        final IMMessage message;
    }
}
