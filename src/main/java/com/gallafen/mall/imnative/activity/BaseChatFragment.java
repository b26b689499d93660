/*
 * Drives a chat screen's message list: it logs into a ChatService for one dialog, then fills the
 * list one page at a time from either the server's history or the local message database keyed by
 * orderNo. Reaching the top of the list triggers checkListUpdate, and getNextPage then runs
 * getMsgRecords on a new thread to choose where the page comes from. getFirstMsgOnline compares
 * the newest server message with the database, and getOnlineMsgs or getLocalRecords collect a page
 * into tempList. Results return through handler, whose WHAT_UPDATELIST case prepends tempList into
 * the adapter and checks the top again. The cursor firstMessageId, the counter page and the flag
 * hasLocalRecord carry state between loads, and the remaining methods show or hide the loading
 * header and the retry, connect-fail and gear views.
 */
package com.gallafen.mall.imnative.activity;

import ad.ImMessageHelper;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gallafen.base.common.NetworkUtil;
import com.gallafen.base.common.ToastUtil;
import com.gallafen.base.uikit.fragment.BaseBizRootViewFragment;
import com.gallafen.commonlibrary.DomainType;
import com.gallafen.commonlibrary.afinal.db.sqlite.DbModel;
import com.gallafen.commonlibrary.log.LogUtil;
import com.gallafen.commonlibrary.utils.AESEncryptor;
import com.gallafen.mall.common.ui.Mylistview;
import com.gallafen.mall.common.ui.PullToRefreshListView;
import com.gallafen.mall.ResId;
import com.gallafen.mall.ResString;
import com.gallafen.mall.ResLayout;
import com.gallafen.mall.imnative.ImException;
import com.gallafen.mall.imnative.bean.IMImageMessage;
import com.gallafen.mall.imnative.bean.IMMessage;
import com.gallafen.mall.imnative.bean.request.Authorise;
import com.gallafen.mall.imnative.bean.response.GetHistoryMessageResponse;
import com.gallafen.mall.imnative.bean.response.HistoryMessage;
import com.gallafen.mall.imnative.enums.IMMessageContentType;
import com.gallafen.mall.imnative.enums.IMMessageStatusEnum;
import com.gallafen.mall.imnative.enums.IMUserTypeEnum;
import com.gallafen.mall.push.util.ImMessageDao;
import com.r2.diablo.arch.componnent.gundamx.core.BundleWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import message.chat.adapter.MessageChatAdapter;

import im.ChatListener;
import im.ResultCallback;

import app.chat.ChatService;

import dj.ThreadUtil;

import account.AccountHelper;

import app.domain.DomainUrls;

import app.GlobalContext;

/**
 * Also acts as its own ChatListener for the login made in connect(); its listener callbacks only
 * log.
 */
public class BaseChatFragment extends BaseBizRootViewFragment implements ChatListener {

    public PullToRefreshListView pullToRefreshView;
    public Mylistview listView;
    public EditText et_chat;
    public RelativeLayout ll_retry;//重试

    /**
     * Page size for both server history queries and database reads; a full page adds 6 messages.
     */
    public int pageCount = 6;//消息请求每页长度
    /**
     * Counts completed loads. At 0, getMsgRecords checks the server first; in getOnlineMsgs, page
     * 1 decides whether photo URLs are appended or prepended.
     */
    public int page = 0;//第几页

    public ChatService service;

    private View im_list_header;//显示加载动画的header

    public boolean createChat;

    int connectcount;
    public String mQqNo, orderNo, dialogId, userId, url;
    public int dialogType;
    public String menuMore;
    public boolean isHistory;
    public boolean isConnect;
    private static final String TAG = "BaseChatActivity";

    public RelativeLayout mLl_retrying;
    public RelativeLayout mLl_connectfail;
    public ImageView mGearbig;
    public ImageView mGearLittle;
    public TextView mTv_connect;

    public MessageChatAdapter mAdapter;
    /**
     * Created in onInitView; the adapter holds the shown messages, and this list is only logged
     * while flushing.
     */
    public List<IMMessage> msgList;//消息集合

    public RotateAnimation mClockWiseRotateAnimation;
    public RotateAnimation mAntiClockWiseRotateAnimation;
    private static final int ANIDURATION = 600; // 毫秒 旋转动画时间
    /**
     * Sentinel stored in firstMessageId once the server reports no older messages;
     * checkListUpdate, getNextPage and getOnlineMsgs all stop when they see it.
     */
    private static final long NOMOREMSG = -1;//没有最新消息标志
    /**
     * what codes handled by handler; each case pairs ending the pull refresh with a change to the
     * loading header.
     */
    public static final int WHAT_UPDATELIST = 1;
    protected static final int WHAT_GETLOCALRECORD = 2;//本地历史消息
    protected static final int WHAT_LOADFAILED = 3;
    protected static final int WHAT_NOMORE = 0;
    private static final int WHAT_SYSBUSY = 4;
    public ArrayList<IMMessage> photoMessages = new ArrayList<IMMessage>();
    /**
     * Staging buffer for one page: the loaders fill it in reversed order, and WHAT_UPDATELIST
     * moves it into the adapter and empties it under the fragment's monitor.
     */
    public ArrayList<IMMessage> tempList = new ArrayList<IMMessage>();//用于临时存储每页消息
    /**
     * Paging cursor passed to queryHistory. It is set from the server's nextId or from the last
     * local row read, reset to 0 before a fresh online reload, and set to NOMOREMSG at the end of
     * history.
     */
    public Long firstMessageId = 0l;
    public boolean isFirst;

    // replaced by the message handler in onInitView
    public Handler handler = new Handler() {};
    /**
     * Chooses the source in getMsgRecords: true reads the database, false asks the server.
     * getOnlineMsgs leaves it true only when the last new message it saw was already stored.
     */
    public boolean hasLocalRecord = true;//本地是否有消息记录

    /**
     * Time of the first pending history request; it is set only while 0 and reset to 0 on success.
     */
    private long loadingtime = 0l;
    public int createChatCount;

    public void initAntiClockWiseRotateAnimation() {
        // Runs 359 to 0 degrees, so it turns anticlockwise; the infinite repeat count keeps it
        // spinning until cleared, one turn per 600 ms.
        mAntiClockWiseRotateAnimation = new RotateAnimation(359, 0,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        mAntiClockWiseRotateAnimation.setDuration(ANIDURATION);
        mAntiClockWiseRotateAnimation.setRepeatCount(RotateAnimation.INFINITE);
        mAntiClockWiseRotateAnimation.setInterpolator(new LinearInterpolator());
    }

    /**
     * Clockwise counterpart for the big gear, with the same 600 ms linear infinite repeat;
     * runAnimation starts both gears together.
     */
    public void initClockWiseRotateAnimation() {
        mClockWiseRotateAnimation = new RotateAnimation(0,
                365, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        mClockWiseRotateAnimation.setDuration(ANIDURATION);
        mClockWiseRotateAnimation.setRepeatCount(RotateAnimation.INFINITE);
        mClockWiseRotateAnimation.setInterpolator(new LinearInterpolator());
    }

    /**
     * Each call builds a fresh ChatService for dialogId, replacing the one made in onCreate, and
     * logs in with this fragment as listener. Without network it only shows a toast.
     */
    public synchronized void connect() {
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            LogUtil.i(TAG,"connect server");
            Authorise authorise = new Authorise();
            authorise.setDialogId(dialogId);
            authorise.setUserId(userId);
            authorise.setUserType(IMUserTypeEnum.TYPE_OTHER.getValue());
            service = new ChatService(getActivity(), dialogId);
            service.login(authorise, this);
        } else {
            ToastUtil.showToastRes(ResString.network_unavailable);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getPhotoMessages only appends to this list, so it is emptied once per creation.
        photoMessages.clear();

        // Reads the chat's identity from the arguments; without a wrapper these fields stay null
        // and dialogType stays 0.
        BundleWrapper wrapper = getBundleWrapper();
        if(wrapper!=null){
            orderNo = wrapper.getString("orderNo");
            dialogId = wrapper.getString("dialogId");
            dialogType = wrapper.getInt("dialogType", 0);
            userId = wrapper.getString("userId");
            url = wrapper.getString("url");
            menuMore = wrapper.getString("menumore");
        }
        // Created here so getMsgRecords and the query methods find a non-null service before
        // connect() replaces it.
        service = new ChatService(getActivity(), dialogId);
    }

    @SuppressLint("HandlerLeak")
    @Override
    public void onInitView(View view) {
        LogUtil.d(TAG,"service is null:" + (service == null));
        msgList = new ArrayList<IMMessage>();
        // Inflated but not attached; addHeader attaches it, and removeHeader detaches it once no
        // older messages exist.
        im_list_header = LayoutInflater.from(getContext()).inflate(ResLayout.im_list_header, null);
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // A page is ready. The handler flushes it and ends the pull refresh only if
                    // something was flushed, then hides the spinner. It then posts checkListUpdate
                    // so that, if the list is still at its top after the prepend, the next page
                    // loads at once.
                    case WHAT_UPDATELIST:
                        if (flushTempList()) pullToRefreshView.onPullDownRefreshComplete();
                        hideHeader();
                        handler.post(() ->checkListUpdateLater());
                        break;
                    case WHAT_SYSBUSY:
                        ToastUtil.showToastRes(ResString.system_busy);
                        pullToRefreshView.onPullDownRefreshComplete();
                        hideHeader();
                        break;
                    // The server reported no older messages, so the header is removed instead of
                    // hidden.
                    case WHAT_NOMORE:
                        pullToRefreshView.onPullDownRefreshComplete();
                        ToastUtil.showToastRes(ResString.no_more_message);
                        removeHeader();
                        break;
                    // Runs getMsgRecords on the handler's own thread instead of a new one.
                    case WHAT_GETLOCALRECORD:
                        getMsgRecords();
                        break;
                    // msg.obj carries the status code from getOnlineMsgs' failure callback, which
                    // is appended to the failure text.
                    case WHAT_LOADFAILED:
                        String reason = (String)msg.obj;
                        pullToRefreshView.onPullDownRefreshComplete();
                        ToastUtil.showToastText(getString(ResString.load_failed) + reason);
                        hideHeader();
                        break;

                }
            }
            // Synchronized on the fragment, the same monitor as getMsgRecords and getLocalRecords,
            // so the buffer is not flushed while one of them is adding a page to it. Returns true
            // only when something was moved.
            public Boolean flushTempList(){
                synchronized (BaseChatFragment.this) {
                if (tempList != null && tempList.size() > 0) {
                    LogUtil.d(TAG, "templist:" + Arrays.toString(tempList.toArray()));
                    LogUtil.d(TAG, "msgList:" + Arrays.toString(msgList.toArray()));
                    mAdapter.prependAll(tempList);
                    if(listView != null && listView.getCount() > 0){
                        // Keeps the reader's place after prepending: with 6 new rows,
                        // setSelection(5) moves to the last prepended row instead of leaving the
                        // view at the oldest.
                        int pos = tempList.size();
                        listView.setSelection(pos-1);
                        LogUtil.d(TAG,"scrolltotemplist:" + tempList.size() + "----");
                    }
                    tempList.clear();
                    return true;
                }
                return false;
                }
            }
            private void checkListUpdateLater(){
                checkListUpdate();
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Logs out before dropping the reference; with service null, getFirstMsgOnline and
        // getOnlineMsgs then skip any later query.
        offline();
        service = null;
    }

    /**
     * Loads the next page only when the first row is visible and the cursor is not NOMOREMSG. It
     * is called when scrolling comes to rest and after each flush, so loads chain while the top
     * stays in view.
     */
    void checkListUpdate(){
        if (listView.getFirstVisiblePosition() == 0 && NOMOREMSG != firstMessageId)
            synchronized (BaseChatFragment.class) {
                showHeader();
                getNextPage();
            }
    }
    /**
     * 滚到底部
     */
    protected synchronized void scrollToBottom() {
        // Jumps to the last row and resets the list's touch flag and draw count. The draw listener
        // then jumps to the last row again whenever Mylistview reports a bottom value below 80.
        if (listView != null && listView.getCount() > 0) {

            listView.setSelection(listView.getCount() - 1);
            listView.setIsontouch(false);//初始化为 false
            listView.setDrawcount(0);
            listView.setOndrawListener(new Mylistview.OnDrawListener() {
                @Override
                public void onDraw(int bottom) {
                    if (bottom < 80) {
                        listView.setSelection(listView.getCount() - 1);

                    }
                }
            });
        }
    }
    /**
     * 获取下一页数据
     */
    public void getNextPage() {
        // At the end of history this disables pull refresh and drops the header; otherwise
        // getMsgRecords runs on a new thread.
        if (NOMOREMSG == firstMessageId) {
            dealWithNomormsg();
            removeHeader();
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    getMsgRecords();
                }
            }).start();
        }
    }
    private void dealWithNomormsg() {
        //处理没有新消息的情况
        pullToRefreshView.onPullDownRefreshComplete();
        // Pull refresh stays off after this, because nothing in this class enables it again.
        pullToRefreshView.setPullRefreshEnabled(false);
        ToastUtil.showToastRes(ResString.no_more_message);
    }

    /**
     * Picks the source for the next page. Without local records it asks the server only when the
     * network and service are connected; otherwise it only hides the header. With local records, a
     * stored count of 0, or a count one less than the list's rows, switches to the server.
     * Otherwise the first load (page 0) checks the server for newer messages, and later loads read
     * the database.
     */
    synchronized void getMsgRecords() {
        boolean connected = NetworkUtil.isNetworkAvailable(getActivity());
        if (!hasLocalRecord) {
            //如果连接成功，获取在线消息
            if (connected && service != null && service.isConnected()) {
                getOnlineMsgs();
                LogUtil.d(TAG,"has no LocalRecord   getOnlineMsgs");
            }
            hideHeader();
            return;
        }


        int historyImMessageCount = ImMessageDao.getHistoryImMessageCount(orderNo);

        if (0 == historyImMessageCount) {
            hasnoLocalRecord();
            LogUtil.d(TAG,"getMsgRecords -historyImMessageCount is 0-");

            hideHeader();
            return;
        }
        // For example, 20 stored messages with 21 list rows takes this branch and loads from the
        // server.
        if (listView != null && 0 != historyImMessageCount && historyImMessageCount == listView.getCount() - 1) {
            hasnoLocalRecord();
            LogUtil.d(TAG,"getMsgRecords -historyImMessageCount=listviewcount");
            hideHeader();
            return;
        }
        if (page == 0) {
            getFirstMsgOnline();
        } else {
            getLocalRecords();
        }
    }
    /**
     * Asks the server for one message from the cursor and checks whether the database already has
     * its id. If the id is missing, the cursor resets to 0 and pages load online; if it is
     * present, pages load from the database. A failed query falls back to the database, and a
     * response with no events starts neither load.
     */
    private void getFirstMsgOnline() {
        LogUtil.d(TAG,"getFirstMsgOnline ");

        if (service != null) {
            if (loadingtime == 0) loadingtime = System.currentTimeMillis();
            service.queryHistory(firstMessageId, 1, new ResultCallback() {
                @Override
                public void onFailure(String statusCode) {

                    getLocalRecords();
                    LogUtil.d(TAG,"getFirstMsgOnline -onFailure--statusCode--"+statusCode+"_getLocalRecords_");
                }
                @Override
                public void onSuccess(final Object[] objects) {
                    LogUtil.d(TAG,"getFirstMsgOnline -onSuccess");
                    loadingtime = 0l;
                    ThreadUtil.post(new Runnable() {
                        @Override
                        public void run() {
                            if (objects != null) {
                                // The callback array holds a GetHistoryMessageResponse at index 0.
                                GetHistoryMessageResponse historyResponse = ((GetHistoryMessageResponse[]) objects)[0];
                                if(historyResponse != null){
                                    HistoryMessage[] historyMessages = historyResponse.getEvents();
                                    if (historyMessages != null && historyMessages.length > 0) {
                                        HistoryMessage historyMessage = historyMessages[0];
                                        IMMessage imMessage = convertMsg(historyMessage,dialogId);
                                        long id = imMessage.getMessageId();
                                        if(null == ImMessageDao.getImMessageById(orderNo,id)){//如有消息有更新,再次请求在线消息
                                            hasLocalRecord = false;
                                            firstMessageId = 0l;
                                            getOnlineMsgs();
                                            LogUtil.d(TAG,"getFirstMsgOnline -has new msg requestonlinemsg");
                                        }else{
                                            hasLocalRecord = true;
                                            getLocalRecords();
                                            LogUtil.d(TAG,"getFirstMsgOnline -has no new msg quit");
                                        }
                                    }
                                }
                            }
                        }
                    });
                }
            });
        }
    }
    /**
     * get online messages
     */
    private void getOnlineMsgs(){
        // Stops at the end of history, and sends a request only through a connected service.
        if (firstMessageId == NOMOREMSG){
            LogUtil.d(TAG,"getOnlineMsgs onSuccess--NOMOREMSG--");
            return;
        }
        if (loadingtime == 0) loadingtime = System.currentTimeMillis();
        LogUtil.d(TAG,"getOnlineMsgs --page--"+page);
        if(service != null && service.isConnected()){
            // Set before the request; the loop below may set it back to true.
            hasLocalRecord = false;
            service.queryHistory(firstMessageId, pageCount, new ResultCallback() {
                @Override
                public void onFailure(String statusCode) {
                    Message message = handler.obtainMessage();
                    message.what = WHAT_LOADFAILED;
                    message.obj = statusCode;
                    handler.sendMessage(message);
                    LogUtil.d(TAG,"getOnlineMsgs onFailure,getlocalrecord" + statusCode);
                }

                @Override
                public void onSuccess(final Object[] objects) {
                    loadingtime = 0l;
                    ThreadUtil.post(new Runnable() {
                        @Override
                        public void run() {
                            // page is counted only on success, so page 1 marks the first online
                            // page that arrived.
                            page++;
                            LogUtil.d(TAG,"getOnlineMsgs onSuccess--page--"+page);
                            ArrayList<String> imgurlList = new ArrayList<>();

                            // A null result is treated as the end of history, and the sentinel is
                            // saved for this orderNo.
                            if (null == objects) {
                                LogUtil.d(TAG, "No more history messages.");
                                firstMessageId = NOMOREMSG;
                                ImMessageHelper.saveFirstMessageId(getContext(),firstMessageId,orderNo);
                                LogUtil.d(TAG,"getOnlineMsgs onSuccess--null == objects--");
                                return;
                            }
                            GetHistoryMessageResponse historyResponse = ((GetHistoryMessageResponse[]) objects)[0];
                            if(historyResponse != null){
                                // The response's nextId becomes the cursor for the following query
                                // and is saved per orderNo. When it equals NOMOREMSG, this
                                // response's events are not added.
                                firstMessageId = historyResponse.getNextId();
                                LogUtil.d(TAG, "Receive history message:firstMessageId--"+firstMessageId);
                                ImMessageHelper.saveFirstMessageId(getContext(),firstMessageId,orderNo);
                                if (NOMOREMSG == firstMessageId){
                                    handler.sendEmptyMessage(WHAT_NOMORE);
                                    LogUtil.d(TAG,"getOnlineMsgs onSuccess--"+"NOMOREMSG--");
                                    return;
                                }
                                LogUtil.d(TAG, "basechat historyresponse---" + historyResponse.toString());
                                HistoryMessage[] historyMessages = historyResponse.getEvents();
                                if(historyMessages != null && historyMessages.length > 0){
                                    for (HistoryMessage historyMessage : historyMessages) {
                                        IMMessage imMessage = convertMsg(historyMessage,dialogId);
                                        LogUtil.d(TAG, "Receive message:_" + imMessage+"_"+imMessage.getMessageId()+"--text--"+imMessage.getText());
                                        String belongId = imMessage.getBelongId();
                                        // Messages whose sender is the current userId are marked
                                        // as sent successfully.
                                        if (userId.equals(belongId)) {
                                            imMessage.setStatus(IMMessageStatusEnum.STATUS_SEND_SUCCESS.getCode());
                                        }
                                        // Skips messages the adapter already shows; contains
                                        // relies on IMMessage.equals.
                                        if (!mAdapter.getDataList().contains(imMessage)) {
                                            int msgType = imMessage.getMsgType();
                                            if (msgType == IMMessageContentType.TYPE_HTML.getCode()){
                                                LogUtil.d(TAG,"insertImMsg--html--"+imMessage.getHtml());
                                            }
                                            String text = imMessage.getText();//----原始文本
                                            // Only plain text is encrypted before storage. The
                                            // message id used to find stored copies is unchanged,
                                            // and the original text is restored before the message
                                            // is shown.
                                            if (msgType == IMMessageContentType.TYPE_TEXT.getCode()) {
                                                String text_encrypted = AESEncryptor.encrypt(getContext(),text);
                                                LogUtil.d(TAG,"insertImMsg--text encrypt--"+text);
                                                imMessage.setText(text_encrypted);
                                            }

                                            long msId = imMessage.getMessageId();//通过消息id区分每条消息，加解密后id不变
                                            // Only unseen ids are stored, so hasLocalRecord ends
                                            // as the result for the last new message in the page.
                                            if (null == ImMessageDao.getImMessageById(orderNo,msId)) {//如有消息有更新 在循环内改变
                                                hasLocalRecord = false;
                                                ImMessageDao.insertImMsg(imMessage);
                                            } else hasLocalRecord = true;

                                            imMessage.setText(text);//----原始文本
                                            LogUtil.d(TAG,"insertImMsg--text noencrypt--"+text);

                                            //获取url
                                            if (msgType == IMMessageContentType.TYPE_IMAGE.getCode()){
                                                String url = imMessage.getOrigin();
                                                if(!imgurlList.contains(url)){
                                                    imgurlList.add(url);
                                                    LogUtil.d(TAG,"gethis photo "+imMessage.getMessageId());
                                                }
                                            }
                                            tempList.add(imMessage);
                                        }
                                    }
                                    if(tempList != null && tempList.size() > 0){
                                        // Reversed before WHAT_UPDATELIST so that prependAll gets
                                        // the page in the opposite order to the server's.
                                        Collections.reverse(tempList);
                                        handler.sendEmptyMessage(WHAT_UPDATELIST);
                                        if(imgurlList.size() > 0){
                                            Collections.reverse(imgurlList);
                                            // The first online page appends its photo URLs; later,
                                            // older pages prepend theirs.
                                            if(page != 1){
                                                mAdapter.prependAllPhotos(imgurlList);
                                                LogUtil.d("addnewphoto","beAddAllPhotoStrings ");
                                            }else{
                                                mAdapter.addAllPhotos(imgurlList);
                                                LogUtil.d("addnewphoto","addAllPhotoStrings ");
                                            }

                                        }
                                    }

                                }else{
                                    // A response with no events is treated as the end of history,
                                    // although the cursor keeps the nextId saved above.
                                    handler.sendEmptyMessage(WHAT_NOMORE);
                                }

                            }

                        }
                    });

                }
            });
        }
    }
    /**
     * get local records
     */
    private synchronized void getLocalRecords() {
        // Counts the page, then reads up to pageCount stored rows at an offset of the list's row
        // count minus one, floored at 0. For example, 13 rows with pageCount 6 reads 6 rows at
        // offset 12. The last row read sets firstMessageId, rows the adapter lacks go to tempList,
        // and an empty read switches to the server.
        page++;
        int offset = listView.getCount() - 1;
        if(offset == -1)offset = 0;
        LogUtil.d(TAG,"offset_" + offset);
        // This local msgList hides the field of the same name.
        ArrayList<DbModel> msgList = ImMessageDao.getHistoryImMessagesWithOffset(orderNo,pageCount,offset);

        if (null != msgList && msgList.size() > 0) {
            for(int i=0;i<msgList.size();i++) {
                IMMessage imMessage = ImMessageDao.dbModelToImMessage(msgList.get(i),true);
                if (i == msgList.size() - 1) {
                    firstMessageId = imMessage.getMessageId();
                }
                if(!mAdapter.getDataList().contains(imMessage)){
                    tempList.add(imMessage);
                    LogUtil.d(TAG,"--tempList.add(imMessage)--"+imMessage.getMessageId()+"_msg_"+imMessage.getText());
                }
            }
            if(tempList != null && tempList.size() > 0){
                try {
                    // A failure to reverse is only logged; the update is still sent.
                    Collections.reverse(tempList);
                }catch (Exception e){
                    LogUtil.d("error_"+e.getMessage());
                }

                handler.sendEmptyMessage(WHAT_UPDATELIST);
            }
        } else {
            hasnoLocalRecord();
            LogUtil.d(TAG,"getLocalRecords -hasnoLocalRecord");
            hideHeader();
        }
    }

    /**
     * Same rule as the offset in getLocalRecords: 7 rows give 6, and an empty or null list gives
     * 0.
     */
    private int getOffset() {
        int offset = 0;
        ListView listView = this.listView;
        if (listView != null) {
            int last = listView.getCount() - 1;
            if (last >= 0) {
                offset = last;
            }
        }
        return offset;
    }
    /**
     * 处理本地没有消息的情况
     */
    private void hasnoLocalRecord() {
        // Switches the source to the server and loads from it at once.
        hasLocalRecord = false;
        LogUtil.d(TAG,"has no LocalRecord   getOnlineMsgs"+ firstMessageId);
        getOnlineMsgs();
    }
    /**
     * create offline
     */
    public void offline(){
        // Logout is skipped when service is already null.
        if (service != null) {
            LogUtil.d(TAG,"offline ");
            service.logout();
        }
    }
    /**
     * Builds an IMMessage from a server history entry. The content JSON is parsed into a request
     * Message whose isHtml code sets the type. Text keeps the content, HTML goes through
     * ImMessageHelper.formatHtml, and images get the image host prefixed to their origin, middle
     * and thumbnail paths. Any exception is logged and the fields set so far are returned; a null
     * entry gives an empty IMMessage.
     */
    public IMMessage convertMsg(HistoryMessage historyMsg, String dialogId){
        IMMessage imMessage = new IMMessage();
        if(historyMsg != null){
            try {
                imMessage.setDialogId(dialogId);
                String belongId = historyMsg.getSenderId().getUserId();
                imMessage.setBelongId(belongId);
                String content = historyMsg.getContent();
                String uid = AccountHelper.getUid(GlobalContext.getInstance().getContext());
                imMessage.setUid(uid);
                // The cast applies before the multiplication, so seconds become milliseconds in
                // long arithmetic: 1,600,000,000 becomes 1,600,000,000,000 without int overflow.
                long time = (long)historyMsg.getCreateDate()*1000;
                LogUtil.d(TAG,"time--"+time+historyMsg);
                imMessage.setMsgTime(time);
                com.gallafen.mall.imnative.bean.request.Message message = new Gson().fromJson(content,
                        com.gallafen.mall.imnative.bean.request.Message.class);
                int isHtml = message.getIsHtml();
                imMessage.setMsgType(isHtml);
                imMessage.setWithoutAvatar(message.getWithoutAvatar());
                imMessage.setReservedData(message.getReservedData());
                if(isHtml == IMMessageContentType.TYPE_TEXT.getCode()){
                    imMessage.setText((String)message.getContent());
                }else if(isHtml == IMMessageContentType.TYPE_HTML.getCode()){
                    String html = ImMessageHelper.formatHtml((String)message.getContent());
                    LogUtil.d(TAG,"Html--"+html);
                    imMessage.setHtml(html);
                }else if(isHtml == IMMessageContentType.TYPE_IMAGE.getCode()){
                    // Image content is parsed again as IMImageMessage to reach the nested URL
                    // fields.
                    IMImageMessage imageMessage = new Gson().fromJson(content, IMImageMessage.class);
                    String imagePreUrl = DomainUrls.getHost(getActivity(), DomainType.IMAGE);
                    imMessage.setOrigin(imagePreUrl + imageMessage.getContent().getOrigin());
                    imMessage.setMiddle(imagePreUrl + imageMessage.getContent().getMiddle());
                    imMessage.setThumbnail(imagePreUrl + imageMessage.getContent().getThumbnail());
                }
                imMessage.setMessageId(historyMsg.getId());
                // belongId must be numeric; if parsing fails, the message id is already set but
                // the talker fields are not.
                imMessage.setTalkerId(Long.parseLong(belongId));
                imMessage.setTalkerNickName(historyMsg.getTalkerNickName());
            }catch (Exception e){
                ImException ex = new ImException("Convert HistoryMessage to IMMessage exception",e);
                LogUtil.e(GlobalContext.getInstance().getContext(), ex);
            }
        }
        LogUtil.d(TAG,"IMMessage:"+imMessage);
        return imMessage;
    }
    @Override
    public void onFailure(String code) {
        LogUtil.d(TAG,"ChatService onFailure"+code);
    }

    @Override
    public void onSuccess() {
        LogUtil.d(TAG,"onsuccess");
    }

    /**
     * Posted through ThreadUtil like the other view helpers; the callers include getMsgRecords
     * running on getNextPage's thread.
     */
    public void showHeader() {
        ThreadUtil.post(new Runnable() {
            @Override
            public void run() {
                // Does nothing until both the list and the header exist.
                if (listView != null && im_list_header != null) {

                    im_list_header.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public void hideHeader() {
        ThreadUtil.post(new Runnable() {
            @Override
            public void run() {
                if (listView != null && im_list_header != null)
                    im_list_header.setVisibility(View.GONE);
            }
        });
    }

    /**
     * removeHeader detaches the header and addHeader attaches it, while hideHeader and showHeader
     * only change its visibility.
     */
    public void removeHeader() {
        ThreadUtil.post(new Runnable() {
            @Override
            public void run() {
                if (listView != null)
                    listView.removeHeaderView(im_list_header);
            }
        });
    }

    public void addHeader() {
        ThreadUtil.post(new Runnable() {
            @Override
            public void run() {
                if (listView != null)
                    listView.addHeaderView(im_list_header);
            }
        });
    }

    /**
     * Hides the retrying panel and stops both gear animations.
     */
    public void hideRetringView() {
        ThreadUtil.post(new Runnable() {
            @Override
            public void run() {
                if (mLl_retrying != null) {
                    mLl_retrying.setVisibility(View.GONE);

                    stopAnimation();
                }
            }
        });
    }

    /**
     * Looks up the retrying panel and shows it only when the network is available. The gear and
     * label views are looked up afterwards, and runAnimation skips any gear or animation that is
     * still null. type becomes the label text.
     */
    public void initRetringView(String type) {
        mLl_retrying = (RelativeLayout)findViewById(ResId.ll_retrying);
        boolean isNetIn = NetworkUtil.isNetworkAvailable(getActivity());
        if(isNetIn)
            showRetringView();
        else
            hideRetringView();

        mGearbig = (ImageView)findViewById(ResId.iv_gear_big);
        mGearLittle = (ImageView)findViewById(ResId.iv_gear_little);
        mTv_connect = (TextView)findViewById(ResId.tv_connect);
        mTv_connect.setText(type);
    }

    public void showRetringView() {
        ThreadUtil.post(new Runnable() {
            @Override
            public void run() {
                if (mLl_retrying != null) {
                    mLl_retrying.setVisibility(View.VISIBLE);
                    // A second post delays runAnimation until after the visibility change has been
                    // handled.
                    Handler handler = new Handler();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            runAnimation();
                        }
                    });
                }
            }
        });
    }

    /**
     * The init methods must create the animations first; null gears or animations are skipped.
     */
    public void runAnimation() {
        if (mGearbig != null && mClockWiseRotateAnimation != null) mGearbig.startAnimation(mClockWiseRotateAnimation);
        if (mGearLittle != null && mAntiClockWiseRotateAnimation != null) mGearLittle.startAnimation(mAntiClockWiseRotateAnimation);
    }

    public void stopAnimation() {
        if (mGearbig != null) mGearbig.clearAnimation();
        if (mGearLittle != null) mGearLittle.clearAnimation();
    }

    /**
     * Finds the connect-fail panel, which starts hidden.
     */
    public void initCreateChatFailView() {
        mLl_connectfail = (RelativeLayout)findViewById(ResId.ll_connectfail);
        hideFailView();
    }

    public void hideFailView() {
        ThreadUtil.post(new Runnable() {
            @Override
            public void run() {
                if (mLl_connectfail != null) mLl_connectfail.setVisibility(View.GONE);
            }
        });
    }

    public void showFailView() {
        ThreadUtil.post(new Runnable() {
            @Override
            public void run() {
                if (mLl_connectfail != null) mLl_connectfail.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Shows the connect-fail panel; the qqNo argument is not read.
     */
    public void showQQNoAndOrderNo(String qqNo) {
        ThreadUtil.post(new Runnable() {
            @Override
            public void run() {
                showFailView();
            }
        });
    }

    /**
     * Hides the retry panel and attaches the click handler when one is given; a null listener
     * leaves clicks unhandled.
     */
    public void initClickRetryView(View.OnClickListener onClickListener){
        ll_retry = (RelativeLayout)findViewById(ResId.ll_retry);
        hideRetryView();
        if (onClickListener != null) ll_retry.setOnClickListener(onClickListener);
    }

    public void showClickRetryView() {
        ThreadUtil.post(new Runnable() {
            @Override
            public void run() {
                if (ll_retry != null) {
                    ll_retry.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public void hideRetryView() {
        ThreadUtil.post(new Runnable() {
            @Override
            public void run() {
                if (ll_retry != null) {
                    ll_retry.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public int getContentLayout() {
        return ResLayout.im_list_header;
    }


    @Override
    public void onReceiveMessage(Object[] objects) {
        LogUtil.d(TAG, "onReceiveMessage");
    }

    @Override
    public void onReconnecting() {
    }

    /**
     * Pull refresh and scroll-load are both disabled. Older messages load through the scroll
     * listener instead, which calls checkListUpdate each time scrolling comes to rest.
     */
    public void initListVIew() {
        pullToRefreshView = (PullToRefreshListView) findViewById(ResId.pull_refresh_list);
        if (pullToRefreshView != null) {
            pullToRefreshView.setScrollLoadEnabled(false);
            listView = pullToRefreshView.getRefreshableView();
            pullToRefreshView.setPullRefreshEnabled(false);
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                    switch (scrollState) {
                        case SCROLL_STATE_FLING: {
                            LogUtil.d(TAG, "onScrollStateChanged----SCROLL_STATE_FLING");
                            break;
                        }
                        case SCROLL_STATE_IDLE: {
                            checkListUpdate();
                            break;
                        }
                        case SCROLL_STATE_TOUCH_SCROLL: {
                            LogUtil.d(TAG, "onScrollStateChanged----SCROLL_STATE_TOUCH_SCROLL");
                            break;
                        }
                    }
                }

                @Override
                public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                }

            });
            giveListViewFocus();
            listView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returns false so the list still handles the touch for scrolling.
                    giveListViewFocus();
                    return false;
                }
            });
        }
    }

    /**
     * Gives focus to the pull-to-refresh container, once at setup and again on every touch of the
     * list.
     */
    private void giveListViewFocus() {
        pullToRefreshView.setFocusable(true);
        pullToRefreshView.requestFocus();
        pullToRefreshView.setFocusableInTouchMode(true);
    }

    /**
     * Unlike connect(), this reuses the existing service, skips the network check and sends
     * callbacks to the given listener. It needs service to be non-null.
     */
    public void connect(ChatListener chatListener) {
        Authorise authorise = new Authorise();
        authorise.setDialogId(dialogId);
        authorise.setUserId(userId);
        authorise.setUserType(IMUserTypeEnum.TYPE_OTHER.getValue());
        service.login(authorise, chatListener);
    }

    public ArrayList<IMMessage> getPhotoMessages() {
        // Appends every stored picture message for orderNo to photoMessages, which is cleared only
        // in onCreate. Rows are converted with false as the second argument, unlike the paging
        // reads.
        ArrayList<DbModel> dbModels = ImMessageDao.getAllHistoryPics(orderNo);
        if (dbModels != null && dbModels.size() > 0) {
            for (int i = 0; i < dbModels.size(); i++) {
                IMMessage imMessage = ImMessageDao.dbModelToImMessage(dbModels.get(i), false);
                photoMessages.add(imMessage);
                LogUtil.e("robin", "getPhotoMessages url: " + imMessage.getOrigin());
            }
        }
        return photoMessages;
    }
}
