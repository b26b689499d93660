/*
 * Keeps one TCP chat session for a single dialog. login connects with up to four attempts, each
 * watched by a 10-second timeout, and startAuthorise then sends the authorise request on the new
 * socket. Outgoing objects become JSON inside a signed IMRequestBody, framed with a 12-byte header
 * whose sequence number also keys the pending callback; writes run in order on one background
 * thread, and each callback fails if it is unanswered after 5 seconds. onDataReceived reassembles
 * incoming chunks into frames, handlePacket checks them and dispatchPacket routes them to response
 * handlers, pushed messages or disconnects. A successful authorise starts a repeating heartbeat on
 * the main looper.
 */
package app.chat;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.gallafen.base.common.NetworkUtils;
import com.gallafen.commonlibrary.log.LogUtil;
import com.gallafen.commonlibrary.utils.Md5Util;
import com.gallafen.mall.imnative.ImException;
import com.gallafen.mall.imnative.bean.IMImage;
import com.gallafen.mall.imnative.bean.IMMessage;
import com.gallafen.mall.imnative.bean.request.Authorise;
import com.gallafen.mall.imnative.bean.request.GetHistoryMessage;
import com.gallafen.mall.imnative.bean.request.IMRequestBody;
import com.gallafen.mall.imnative.bean.request.Message;
import com.gallafen.mall.imnative.bean.request.Offline;
import com.gallafen.mall.imnative.bean.request.SendMessage;
import com.gallafen.mall.imnative.bean.request.WaitMessage;
import com.gallafen.mall.imnative.bean.response.GetHistoryMessageResponse;
import com.gallafen.mall.imnative.bean.response.IMResponseBody;
import com.gallafen.mall.imnative.bean.response.ReceiveMessageResponse;
import com.gallafen.mall.imnative.bean.response.SendMessageResponse;
import com.gallafen.mall.imnative.enums.IMClientOperation;
import com.gallafen.mall.imnative.enums.IMMessageContentType;
import com.gallafen.mall.imnative.enums.IMMessageStatuCode;
import com.gallafen.mall.imnative.enums.IMMessageStatusEnum;
import com.gallafen.mall.imnative.enums.IMMessageType;
import com.gallafen.mall.imnative.enums.IMNetworkErrorCode;
import com.gallafen.mall.imnative.enums.IMOfflineCode;
import com.gallafen.mall.imnative.enums.IMServerOperation;
import com.gallafen.common.stat.StatBuilder;
import com.koushikdutta.async.AsyncNetworkSocket;
import com.koushikdutta.async.AsyncServer;
import com.koushikdutta.async.AsyncSocket;
import com.koushikdutta.async.ByteBufferList;
import com.koushikdutta.async.DataEmitter;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.koushikdutta.async.callback.CompletedCallback;
import com.koushikdutta.async.callback.DataCallback;
import com.koushikdutta.async.callback.WritableCallback;
import app.config.AppEnvironment;
import app.GlobalContext;
import domain.DomainResolver;
import im.ChatListener;
import im.ResultCallback;
import app.util2.ByteUtil;
import app.util2.ObjectUtil;

public class ChatService {
    private ChatListener listener;
    /**
     * Pending result callbacks keyed by the decimal string of a frame's sequence number, e.g. "7".
     * writeData adds an entry, and the entry leaves when a response handler removes it, when the
     * 5-second timer fires, or when clearConnection clears the map.
     */
    private Map<String, ResultCallback> callbacks = new ConcurrentHashMap<>();
    /**
     * When true, start times are stored in timeRecords under "authorise", "connect" or the
     * expected sequence string, and the matching handler logs the elapsed milliseconds.
     */
    Boolean timingEnabled = false;
    private Map<String, Map<String, String>> timeRecords = new HashMap<>();
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private Runnable heartBeatTask;
    final Gson gson = new Gson();
    private Authorise authorise;
    private Context context;
    /**
     * Body length read from the header of the frame being assembled; the whole frame is
     * expectedLength + 12 bytes.
     */
    private int expectedLength = 0;
    /**
     * Bytes of the current partial frame, header included, already copied into receiveBuffer; zero
     * means no frame is in progress and the next chunk starts at a header.
     */
    private int receivedLength = 0;
    /**
     * Header values of the most recently parsed incoming frame, overwritten by every handlePacket
     * call.
     */
    private short operationCode = 0;
    private short packageId = 0;
    /**
     * Placed in the top byte of the header's third four-byte field, so version 1 is written as the
     * int 0x01000000.
     */
    private byte protocolVersion = 1;
    /**
     * Last sequence number assigned by packRequest; it starts at 0, so the first framed request is
     * numbered 1.
     */
    private Short packageSeq;
    private String dialogId;
    /**
     * Holds a frame whose body spans several chunks, sized expectedLength + 12 once its header has
     * been seen.
     */
    private byte[] receiveBuffer;
    /**
     * Bytes left after the last complete frame in a chunk; they are prepended to the next chunk
     * before parsing.
     */
    private byte[] pendingBytes;
    private AsyncServer asyncServer;
    /**
     * Set false at the start of login and set back by a connect failure, a timeout, a server
     * disconnect or clearConnection; login refuses to start while it is false.
     */
    private Boolean idle = true;
    private AsyncNetworkSocket socket;
    /**
     * A single worker thread, so frames handed to writeData reach the socket in submission order.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Connection attempts since the last login; connectServer stops once this exceeds 3.
     */
    private int reconnectCount;
    /**
     * Network state captured at login; after the final failed attempt the current state is
     * appended after a "-" and both strings go out with the failure statistic.
     */
    private String netId = "";
    private String netType = "";

    public ChatService(Context context, String dialogId) {
        super();
        this.context = context;
        this.packageSeq = 0;
        this.dialogId = dialogId;
    }

    /**
     * Called from ConnectResultCallback once the TCP connect succeeds. It stores the socket, drops
     * leftover bytes from any earlier connection, hands the socket a DataCallback that feeds
     * onDataReceived, and sends the authorise request. Any exception here, or a failure of the
     * authorise write, goes to connectCallback.onError, which may start another attempt.
     */
    void startAuthorise(final Authorise authorise, AsyncSocket socket, final ConnectCallback connectCallback) {
        try {
            this.socket = (AsyncNetworkSocket) socket;
            pendingBytes = null;

            this.socket.j(
                new DataCallback() {
                    @Override
                    public void onDataAvailable(DataEmitter dataEmitter, ByteBufferList bb) {//接收服务器消息。
                        LogUtil.d("ChatService", "onDataAvailable");
                        // Every chunk goes through onDataReceived, which keeps the partial-frame
                        // state between chunks.
                        onDataReceived(bb);
                    }
                }
            );

            this.socket.i(
                new CompletedCallback() {
                    @Override
                    public void onCompleted(Exception e) {
                    }
                }
            );

            this.socket.k(
                new CompletedCallback() {
                    @Override
                    public void onCompleted(Exception e) {
                    }
                }
            );

            this.socket.l(
                new WritableCallback() {
                    @Override
                    public void onWriteable() {//写到服务器消息

                        LogUtil.d("ChatService", "Write able call back");
                    }
                }
            );
            //创建授权
            LogUtil.d("ChatService", "Authorise request, packageId is " + String.valueOf(getPackageSeq() + 1));
            //访问服务器授权
            if (timingEnabled) {
                // Start time for the "authorise" timing, read back in handleAuthoriseResponse.
                Map<String, String> timeRecord = new HashMap<>();
                timeRecord.put("time", "" + Long.toString(System.currentTimeMillis()));
                timeRecords.put("authorise", timeRecord);
            }

            // Only failure matters here. It fires when the frame is rejected as empty, when the
            // socket is not open, or when no response arrives within 5 seconds. It is reported as
            // AUTHOR_EXCEPTION so that connectCallback's retry logic runs. Success is handled by
            // handleAuthoriseResponse, which removes this callback before it can time out.
            ResultCallback connectCallback2 = new ResultCallback() {

                @Override
                public void onSuccess(Object[] result) {
                }

                @Override
                public void onFailure(String resultCode) {
                    connectCallback.onError(IMNetworkErrorCode.AUTHOR_EXCEPTION.getValue(), null);
                }
            };

            this.sendPacket(authorise, IMClientOperation.OPERATION_AUTHORISE_REQUEST, connectCallback2);
        } catch (Exception e) {
            LogUtil.d("ChatService", "Connect success exception " + e);
            connectCallback.onError(IMNetworkErrorCode.AUTHOR_EXCEPTION.getValue(), e);
        }
    }

    //处理服务器断开连接后消息发送情况
    private void handleServerDisconnect(IMRequestBody requestBody) {

        LogUtil.d("ChatService", "Server disconnect");
        // The heartbeat is stopped and the socket closed before idle is reset, so the login call
        // below passes its idle check and opens a fresh connection.
        disconnect();
        setIdle(true);

        try {
            // The body's data field carries the Offline payload; the listener first receives its
            // offline code, whatever that code is.
            Offline offline = gson.fromJson(requestBody.getData(), Offline.class);
            if (offline != null) {
                String offlineCode = offline.getOfflineCode();
                listener.onFailure(offlineCode);
                //被踢下线
                if (!offlineCode.equals(IMOfflineCode.CODE_DUPLICATE_LOGIN.getValue())) {
                    this.login(authorise, listener);
                } else {
                    LogUtil.e("ChatService", "被踢下线");
                    listener.onFailure(IMOfflineCode.CODE_DUPLICATE_LOGIN.getValue());

                    LogUtil.e(context, new ImException("disConnectByServer be_clicked_away"));
                }
            } else {
                listener.onFailure(null);
            }
        } catch (Exception e) {
            LogUtil.e(context, new ImException("Server disconnect error.", e));
        }
    }

    /**
     * Stops the heartbeat and closes the socket but keeps the socket reference, the pending
     * callbacks and the idle flag; each caller decides whether to reset idle.
     */
    private void disconnect() {
        try {
            if (mainHandler != null && heartBeatTask != null) {
                mainHandler.removeCallbacks(heartBeatTask);
            }
            if (socket != null) {
                socket.close();
            }
        } catch (Exception exception) {
            LogUtil.e(context, new ImException("disconnect error", exception));
        }
    }

    //查询历史消息响应
    private void handleGetHistoryResponse(IMResponseBody imResponseBody, short packageID) {

        // The response's package id is the sequence the request was framed with, so it finds the
        // callback stored by writeData; if the 5-second timer already removed that callback, the
        // response is only logged.
        ResultCallback resultCallback = getCallbacks().get("" + packageID);
        if (resultCallback == null) {
            LogUtil.e("ChatService", "Can not found get history message call back.packageId:" + packageID);
            return;
        }
        if (timingEnabled) {
            Map<String, String> timeRecord = timeRecords.get("" + packageID);
            if (timeRecord != null) {
                long stime = Long.parseLong(timeRecord.get("time"));
                long etime = System.currentTimeMillis();
                LogUtil.i("ChatService", "Get history message cost time:" + (etime - stime));
                timeRecords.remove("" + packageID);
            }
        }
        // A success status passes the parsed body as a one-element array, or null when the data
        // parses to nothing; any other status is passed on as the failure code.
        if (imResponseBody.getStatus().equals(IMMessageStatuCode.STATU_SUCCESS.getValue())) {
            try {
                GetHistoryMessageResponse response = gson.fromJson(imResponseBody.getData(), GetHistoryMessageResponse.class);
                if (response != null) {
                    resultCallback.onSuccess(new GetHistoryMessageResponse[]{response});
                } else {
                    resultCallback.onSuccess(null);
                }
            } catch (Exception e) {
                LogUtil.e(context, new ImException("Get history message response object error.", e));
                resultCallback.onFailure(IMNetworkErrorCode.RECEIVE_ERROR_DATA.getValue());
            }
        } else {
            resultCallback.onFailure(imResponseBody.getStatus());
        }
        // Clears the entry so that a timer firing later finds nothing and does not also report a
        // timeout.
        getCallbacks().remove("" + packageID);
        LogUtil.d("ChatService", "Get history message result, remove callBack, packageId:" + packageID);
    }

    /**
     * Validates and routes one complete frame. Bytes 0-1 are the operation code and bytes 2-3 the
     * package id. Bytes 4-11 hold the version and length fields and are not read here. The rest is
     * the JSON body. Every rejection closes the socket and reports RECEIVE_ERROR_DATA to the
     * listener.
     */
    private void handlePacket(byte[] data) {
        try {
            byte[] b = new byte[2];
            System.arraycopy(data, 0, b, 0,
                2);
            operationCode = ByteUtil.bytesToShort(b);
            System.arraycopy(data, 2, b, 0,
                2);
            packageId = ByteUtil.bytesToShort(b);
            LogUtil.d("ChatService", "Receive data.OperationCode is " + operationCode + " packageId is " + packageId);
            //内容
            byte[] b2 = new byte[data.length - 12];
            System.arraycopy(data, 12, b2, 0,
                data.length - 12);
            // Decoded with the platform default charset, the same one getBytes uses when frames
            // are built.
            String jsonStr = new String(b2);

            LogUtil.i("ChatService", "Receive data:" + jsonStr);

            if (ObjectUtil.isStringEmpty(jsonStr)) {
                LogUtil.e(context, new ImException("Handle data error, body json is bad."));
                disconnect();
                listener.onFailure(IMNetworkErrorCode.RECEIVE_ERROR_DATA.getValue());

                return;
            }

//             check sign
            if (operationCode == 0) {
                LogUtil.e(context, new ImException("Handle data error, operation code is 0."));

                disconnect();
                listener.onFailure(IMNetworkErrorCode.RECEIVE_ERROR_DATA.getValue());
                return;
            } else if (operationCode < 0) {
                IMResponseBody imResponseBody = gson.fromJson(jsonStr, IMResponseBody.class);
                if (imResponseBody == null) {
                    LogUtil.e(context, new ImException("Handle data error, body object is bad."));
                    disconnect();
                    listener.onFailure(IMNetworkErrorCode.RECEIVE_ERROR_DATA.getValue());
                    return;
                }
                LogUtil.d("ChatService", "Response body " + imResponseBody);
                // The sign must be present and must equal the MD5 recomputed by responseSign over
                // data, description, status, timestamp and the configured key; a mismatch drops
                // the connection.
                if (imResponseBody.getSign().isEmpty() || !imResponseBody.getSign().equals(responseSign(imResponseBody))) {
                    LogUtil.e(context, new ImException("Handle data error, sign is error." + "OperationCode" + operationCode + " sign1:" +
                        imResponseBody.getSign() + " sign2:" + responseSign(imResponseBody)));
                    disconnect();
                    listener.onFailure(IMNetworkErrorCode.RECEIVE_ERROR_DATA.getValue());
                    return;
                }
            } else if (operationCode > 0) {
                IMRequestBody imRequestBody = gson.fromJson(jsonStr, IMRequestBody.class);
                if (imRequestBody == null) {
                    LogUtil.e(context, new ImException("Handle data error, body object is bad."));
                    disconnect();
                    listener.onFailure(IMNetworkErrorCode.RECEIVE_ERROR_DATA.getValue());
                    return;
                }
                LogUtil.d("ChatService", "Request body " + imRequestBody);
                // Server requests are checked the same way, using requestSign over client id,
                // data, timestamp and key.
                if (imRequestBody.getSign().isEmpty() || !imRequestBody.getSign().equals(requestSign(imRequestBody))) {
                    LogUtil.e(context, new ImException("Handle data error, sign is error." + operationCode + " sign1:" +
                        imRequestBody.getSign() + " sign2:" + requestSign(imRequestBody)));
                    disconnect();
                    listener.onFailure(IMNetworkErrorCode.RECEIVE_ERROR_DATA.getValue());
                    return;
                }
            }

            // Passes the parsed header values on; dispatchPacket parses the JSON again for the
            // chosen body type.
            dispatchPacket(jsonStr, operationCode, packageId);

        } catch (Exception e) {
            LogUtil.e(context, new ImException("handleDate_Handle data exception", e));
            disconnect();
            listener.onFailure(IMNetworkErrorCode.RECEIVE_ERROR_DATA.getValue());
        }
    }

    /**
     * Routes by operation code. Responses go to the handler for their request type, which looks up
     * its callback by packageId. Server requests are either chat messages, which are acknowledged
     * and passed to the listener, or disconnect orders. Codes matching no branch are dropped
     * without action.
     */
    private void dispatchPacket(String jsonStr, short operationCode, short packageId) {

        if (operationCode < 0) {
            IMResponseBody imResponseBody = gson.fromJson(jsonStr, IMResponseBody.class);
            if (IMClientOperation.OPERATION_AUTHORISE_RESPONSE.getCode() == operationCode) {
                LogUtil.d("ChatService", "Authorise response,packageId is " + packageId);
                handleAuthoriseResponse(imResponseBody, packageId);
            } else if (IMClientOperation.OPERATION_HEART_BEAT_RESPONSE.getCode() == operationCode) {
                // Heartbeats are sent without a callback, so their responses are only logged.
                LogUtil.d("ChatService", "Heart beat response,packageId is " + packageId);
            } else if (IMClientOperation.OPERATION_SEND_MESSAGE_RESPONSE.getCode() == operationCode) {
                LogUtil.d("ChatService", "Send message response,packageId is " + packageId);
                handleSendMessageResponse(imResponseBody, packageId);
            } else if (IMClientOperation.OPERATION_GET_HISTORY_MESSAGE_RESPONSE.getCode() == operationCode) {
                LogUtil.d("ChatService", "Get history message response,packageId is " + packageId);
                handleGetHistoryResponse(imResponseBody, packageId);
            } else if (IMClientOperation.OPERATION_SEND_MESSAGE_RESPONSE.getCode() == operationCode) {
                LogUtil.d("ChatService", "Wati message response,packageId is " + packageId);
                handleWaitMessageResponse(imResponseBody, packageId);
            } else if (IMClientOperation.OPERATION_OFFLINE_RESPONSE.getCode() == operationCode) {
                LogUtil.d("ChatService", "offline message response,packageId is " + packageId);
                // The callback from logout runs clearConnection, which empties the whole map, so
                // the entry is not removed here.
                ResultCallback resultCallback = getCallbacks().get("" + packageId);
                if (resultCallback != null) {
                    resultCallback.onSuccess(null);
                }
            }
        } else {
            IMRequestBody imRequestBody = gson.fromJson(jsonStr, IMRequestBody.class);
            if (IMServerOperation.OPERATION_SEND_MESSAGE_REQUEST.getCode() == operationCode) {
                handleServerSendMessage(imRequestBody, packageId);//处理从服务器发过来的消息。

            } else if (IMServerOperation.OPERATION_DISCONNECT_REQUEST.getCode() == operationCode) {
                // The acknowledgement reuses the server's package id and is queued on the write
                // executor before handleServerDisconnect closes the socket.
                sendResponse(IMServerOperation.OPERATION_DISCONNECT_RESPONSE.getCode(), packageId, null);
                handleServerDisconnect(imRequestBody);
            }
        }
    }

    /**
     * Sends a body-less signed request with no callback, so nothing is stored in callbacks and the
     * 5-second timer finds nothing to fail.
     */
    private void sendHeartBeat(ResultCallback callback) {
        LogUtil.d("ChatService", "Heart beat request. packageId is " + (getPackageSeq() + 1));
        sendPacket(null, IMClientOperation.OPERATION_HEART_BEAT_REQUEST, null);
    }

    /**
     * Wraps an object as the inner layer of a request: its JSON becomes the data string of a new
     * IMRequestBody, which is then signed. packRequest later serializes that body again as the
     * frame payload. Returns null for a null object or empty JSON.
     */
    private IMRequestBody packRequestBody(Object body) {
        if (body == null) {
            LogUtil.d("ChatService", "package body error, object is null.");
            return null;
        }

        String bodyJson = gson.toJson(body);
        if (ObjectUtil.isStringEmpty(bodyJson)) {
            LogUtil.d("ChatService", "package body error, json is null or empty.");
            return null;
        }
        LogUtil.d("ChatService", "Request json: " + bodyJson);
        IMRequestBody imRequestBody = new IMRequestBody();
        imRequestBody.setData(bodyJson);

        // Signing must follow setData because requestSign includes the data string.
        imRequestBody.setSign(requestSign(imRequestBody));
        return imRequestBody;
    }

    //处理服务器主动发送的消息
    private void handleServerSendMessage(IMRequestBody imRequestBody, short packageID) {
        LogUtil.d("ChatService", "Receive server send message");
        try {
            //返回最后一条接收到的消息ID
            GetHistoryMessageResponse receiveMessage = gson.fromJson(imRequestBody.getData(), GetHistoryMessageResponse.class);

            // The acknowledgement carrying the payload's nextId is queued before the events reach
            // the listener; a null or unparsable payload sends no acknowledgement.
            if (receiveMessage != null) {
                sendReceiveAck(receiveMessage.getNextId(), packageID);
                listener.onReceiveMessage(receiveMessage.getEvents());
            } else {
                LogUtil.d("ChatService", "Receive server send message error.");
            }
        } catch (Exception e) {
            LogUtil.e(context, new ImException("Receive message request object error.", e));
        }
    }

    /**
     * Builds the acknowledgement body that reports the last received id back under the server's
     * package id.
     */
    private void sendReceiveAck(Long long1, short packageID) {
        ReceiveMessageResponse receiveMessage = new ReceiveMessageResponse();

        receiveMessage.setLastReceivedId(long1);
        sendResponse(IMServerOperation.OPERATION_SEND_MESSAGE_RESPONSE.getCode(), packageID, receiveMessage);
    }

    /**
     * Sends an answer to a server request, using the same 12-byte header as packRequest. The first
     * short fills the operation-code slot and packageID fills the package id slot. For example, a
     * 40-byte JSON body gives a 52-byte frame with 40 in bytes 8-11. A null object sends a
     * response body with no data; a JSON failure ends the call with only a log entry.
     */
    private void sendResponse(short packageId, short packageID, Object object) {

        IMResponseBody responseBody = new IMResponseBody();

        if (object != null) {
            String dataBody;
            try {
                dataBody = gson.toJson(object);
            } catch (Exception e) {
                LogUtil.e("ChatService", "Response to server json error ");
                return;
            }
            if (ObjectUtil.isStringEmpty(dataBody)) {
                LogUtil.d("ChatService", "Response data is empty.");
                return;
            }
            responseBody.setData(dataBody);
        }

        // Signed after the data is set because responseSign covers the data string.
        responseBody.setSign(responseSign(responseBody));

        String bodyJson = gson.toJson(responseBody);
        if (ObjectUtil.isStringEmpty(bodyJson)) {
            LogUtil.d("ChatService", "Response send data error, json is null.");
            return;
        }

        LogUtil.d("ChatService", "Response to server body " + bodyJson);

        byte[] bytes = new byte[12 + bodyJson.getBytes().length];
        System.arraycopy(ByteUtil.shortToBytes(packageId), 0, bytes, 0, 2);
        System.arraycopy(ByteUtil.shortToBytes(packageID), 0, bytes, 2, 2);
        //协议版本号
        System.arraycopy(ByteUtil.intToBytes((0 | protocolVersion) << 24), 0, bytes, 4, 4);
        System.arraycopy(ByteUtil.intToBytes(bodyJson.getBytes().length), 0, bytes, 8, 4);
        //内容
        System.arraycopy(bodyJson.getBytes(), 0, bytes, 12, bodyJson.getBytes().length);

        ByteBufferList buff = new ByteBufferList(bytes);
        // The first short is passed as operationCode, which only reaches checkConnected; with a
        // null callback nothing is stored for this frame.
        writeData(buff, null, packageId);
    }

    //处理发消息的返回结果
    private void handleSendMessageResponse(IMResponseBody imResponseBody, short packageID) {
        ResultCallback resultCallback = getCallbacks().get("" + packageID);
        if (resultCallback == null) {
            LogUtil.e(context, new ImException("Can not found send message call back.packageId:" + packageID));
            return;
        }
        // The "msg" entry set by sendTextMessage is empty, so this log shows only the elapsed
        // time.
        if (timingEnabled) {
            Map<String, String> timeRecord = timeRecords.get("" + packageID);
            if (timeRecord != null) {
                String msg = timeRecord.get("msg");
                long stime = Long.parseLong(timeRecord.get("time"));
                long etime = System.currentTimeMillis();
                LogUtil.i("ChatService", "Send message -- " + msg + "--- cost time:" + (etime - stime));
                timeRecords.remove("" + packageID);
            }
        }

        // On success the parsed SendMessageResponse goes to the callback as a one-element array;
        // any other status is passed on as the failure code.
        if (imResponseBody.getStatus().equals(IMMessageStatuCode.STATU_SUCCESS.getValue())) {
            try {
                SendMessageResponse response = gson.fromJson(imResponseBody.getData(), SendMessageResponse.class);
                if (response != null) {
                    resultCallback.onSuccess(new SendMessageResponse[]{response});
                } else {
                    resultCallback.onSuccess(null);
                }
            } catch (Exception e) {
                LogUtil.e(context, new ImException("Send message response object error.", e));
            }
        } else {
            resultCallback.onFailure(imResponseBody.getStatus());
        }
        getCallbacks().remove("" + packageID);
        LogUtil.d("ChatService", "Send message result, remove callBack packageId:" + packageID);
    }

    /**
     * Synchronized so that building the frame, which increments packageSeq, and capturing that
     * sequence in writeData happen without another sender interleaving; the captured value is the
     * key the response will carry. A null object becomes an empty signed body, as used by
     * heartbeats.
     */
    private synchronized void sendPacket(Object object, IMClientOperation operationCode, ResultCallback callback) {
        IMRequestBody imRequestBody;
        if (object == null) {
            imRequestBody = new IMRequestBody();
            imRequestBody.setSign(requestSign(imRequestBody));
        } else {
            imRequestBody = packRequestBody(object);
        }

        ByteBufferList bb = packRequest(imRequestBody, operationCode);
        writeData(bb, callback, operationCode.getCode());
    }

    /**
     * Concatenates client id, data, timestamp and the configured sign key in that order and hashes
     * the result. The same function signs outgoing requests and checks incoming server requests,
     * so the field order is part of the protocol.
     */
    private String requestSign(IMRequestBody imRequestBody) {
        String signKey = AppEnvironment.Companion.getConfig().getSignKey();
        return Md5Util.MD5(imRequestBody.getClientId().toString()
                + imRequestBody.getData()
                + imRequestBody.getTimestamp().toString()
                + signKey);
    }

    /**
     * Same scheme for response bodies: data, description, status and timestamp, then the key.
     * String concatenation turns a null field into the text "null", so a body without data can
     * still be signed.
     */
    private String responseSign(IMResponseBody imResponseBody) {
        String signKey = AppEnvironment.Companion.getConfig().getSignKey();
        return Md5Util.MD5(imResponseBody.getData()
                + imResponseBody.getDescription()
                + imResponseBody.getStatus()
                + imResponseBody.getTimestamp().toString()
                + signKey);
    }

    /**
     * Turns arbitrary TCP chunks into complete frames. With no frame in progress, it loops over
     * the chunk. Each header's length field at bytes 8-11 decides whether a whole frame is
     * present, in which case the frame is handled and cut off. If only part of a frame is present,
     * that part is saved in receiveBuffer. A frame in progress is completed from the following
     * chunks, and bytes past its end are replayed through this method.
     */
    private void onDataReceived(ByteBufferList buff) {

        // When this check on the incoming list is true, the partial frame is discarded, the socket
        // is closed and RECEIVE_ERROR_DATA is reported.
        if (buff.j()) {
            LogUtil.d("ChatService", "Receive data is empty.");
            receiveBuffer = null;
            receivedLength = 0;
            disconnect();
            listener.onFailure(IMNetworkErrorCode.RECEIVE_ERROR_DATA.getValue());

            LogUtil.e(context, new ImException("Receive data is empty."));
            return;
        }

        byte[] arr = buff.g();
        // Leftover bytes from the previous chunk go in front, so a header split across two chunks
        // is read whole.
        if (pendingBytes != null) {
            byte[] joined = new byte[pendingBytes.length + arr.length];
            System.arraycopy(pendingBytes, 0, joined, 0, pendingBytes.length);
            System.arraycopy(arr, 0, joined, pendingBytes.length, arr.length);
            arr = joined;
            pendingBytes = null;
        }
        int buffLength = arr.length;

        if (receivedLength == 0) {

            receiveBuffer = null;

            // A new frame needs at least its 12-byte header in one place; fewer bytes here are
            // treated as corrupt.
            if (buffLength < 12) {

                LogUtil.d("ChatService", "Receive data error, package head is bad.");

                receiveBuffer = null;
                receivedLength = 0;
                disconnect();
                listener.onFailure(IMNetworkErrorCode.RECEIVE_ERROR_DATA.getValue());

                LogUtil.e(context, new ImException("im_data_head_bad, length = " + buffLength));
                return;
            }

            try {
                //判断数据长度是否正确
                if (buffLength == 12) {
                    LogUtil.e(context, new ImException("im_data_head_bad,length equals packageHead, length = " + buffLength));
                }

                //进行数据解包，是否存在多条消息
                while (buffLength > 12) {
                    //取出总长度
                    byte[] bytes = new byte[4];
                    System.arraycopy(arr, 8, bytes, 0,
                        4);
                    // Example: a 250-byte chunk whose first header says 100 gives 100 < 238, so
                    // bytes 0-111 are handled and 138 remain. If the next header says 126, then
                    // 126 == 138 - 12 and the rest is exactly one frame.
                    expectedLength = ByteUtil.bytesToInt(bytes);

                    if (expectedLength < buffLength - 12) {
                        byte[] nBuff = new byte[expectedLength + 12];
                        System.arraycopy(arr, 0, nBuff, 0, expectedLength + 12);
                        handlePacket(nBuff);
                        byte[] bb = new byte[buffLength - expectedLength - 12];
                        System.arraycopy(arr, expectedLength + 12, bb, 0, buffLength - expectedLength - 12);
                        buffLength = buffLength - expectedLength - 12;
                        arr = bb;
                    } else if (expectedLength == buffLength - 12) {
                        handlePacket(arr);
                        buffLength = 0;
                    } else {
                        // Frames with bodies over 100000 bytes are refused before any buffer is
                        // allocated.
                        if (expectedLength > 100000) {
                            LogUtil.d("ChatService", "Data is big.size:" + expectedLength);
                            receiveBuffer = null;
                            receivedLength = 0;
                            expectedLength = 0;
                            disconnect();
                            listener.onFailure(IMNetworkErrorCode.RECEIVE_ERROR_DATA.getValue());

                            LogUtil.e(context, new ImException("Data is big.size: " + expectedLength));
                            return;
                        }
                        // Otherwise the frame is incomplete: room is allocated for header plus
                        // body, what has arrived is copied, and the method waits. With a length of
                        // 500 and 212 bytes here, receiveBuffer gets 512 bytes and receivedLength
                        // becomes 212.
                        if (receiveBuffer == null) {
                            receiveBuffer = new byte[expectedLength + 12];
                        }
                        System.arraycopy(arr, 0, receiveBuffer, 0, buffLength);
                        receivedLength = buffLength;
                        return;
                    }
                }
                // Up to 12 trailing bytes cannot yet hold a header plus body and are carried to
                // the next call.
                if (buffLength > 0) {
                    pendingBytes = arr;
                }
            } catch (Exception e) {
                receiveBuffer = null;
                receivedLength = 0;
                expectedLength = 0;
                disconnect();
                listener.onFailure(IMNetworkErrorCode.RECEIVE_ERROR_DATA.getValue());

                LogUtil.e(context, new ImException("unPackage data error ", e));
            }
        } else {
            // Continuing the example, a 200-byte chunk gives 500 > 212 + 200 - 12 = 400, so it is
            // appended and receivedLength becomes 412.
            if (expectedLength > receivedLength + buffLength
                - 12) {
                System.arraycopy(arr, 0, receiveBuffer, receivedLength, buffLength);
                receivedLength += buffLength;
                return;
            } else {

                LogUtil.i("ChatService", "Unpackage data, TotalBytesLength:" + expectedLength + " readBytesLength:" + receivedLength + " buffLength:" + buffLength);

                // A following 150-byte chunk gives 500 <= 550: only 500 - 412 + 12 = 100 bytes
                // complete the frame, and the other 50 become pendingBytes.
                System.arraycopy(arr, 0, receiveBuffer, receivedLength, expectedLength
                    - receivedLength + 12);
                int used = expectedLength - receivedLength + 12;
                if (buffLength > used) {
                    pendingBytes = new byte[buffLength - used];
                    System.arraycopy(arr, used, pendingBytes, 0, buffLength - used);
                }

                receivedLength = 0;
            }

            // The buffer is detached before handling so that the replay below starts a new frame
            // with no stale state.
            final byte[] readBuffer = receiveBuffer;
            receiveBuffer = null;
            try {
                handlePacket(readBuffer);
            } catch (Exception e) {
                LogUtil.e(context, new ImException("unPackageReceiveData_Handle data exception", e));
                disconnect();
                listener.onFailure(IMNetworkErrorCode.RECEIVE_ERROR_DATA.getValue());
            }
            // Surplus bytes are replayed only when they could hold a header; shorter leftovers
            // stay in pendingBytes until the next chunk.
            if (pendingBytes != null && pendingBytes.length >= 12) {
                byte[] rest = pendingBytes;
                pendingBytes = null;
                onDataReceived(new ByteBufferList(rest));
            }
        }
    }

    /**
     * Asks the server to start delivering this dialog's messages; it is sent without a callback
     * right after a successful authorise.
     */
    private void sendWaitMessage() {
        LogUtil.d("ChatService", "Wait message request. packageId is " + (getPackageSeq() + 1));
        WaitMessage waitMessage = new WaitMessage();
        waitMessage.setDialogId(dialogId);
        sendPacket(waitMessage, IMClientOperation.OPERATION_WAIT_MESSAGE_REQUEST, null);
    }

    private void handleWaitMessageResponse(IMResponseBody imResponseBody, short packageID) {

        if (imResponseBody.getStatus().equals(IMMessageStatuCode.STATU_SUCCESS.getValue())) {
            LogUtil.d("ChatService", "Wait message result success.");
        } else {
            LogUtil.d("ChatService", "Wait message result failed.");
        }
    }

    /**
     * Completes login. A success status starts the dialog subscription, tells the listener and
     * starts the heartbeat; any other status goes to listener.onFailure.
     */
    private void handleAuthoriseResponse(IMResponseBody imResponseBody, short packageID) {
        ResultCallback resultCallback = getCallbacks().get("" + packageID);
        if (resultCallback == null) {
            LogUtil.e("ChatService", "Can not found authorise call back.packageId:" + packageID);
            return;
        }

        // The entry is removed before anything else, so its 5-second timer cannot report a timeout
        // once a response is in hand.
        getCallbacks().remove("" + packageID);
        if (timingEnabled) {
            long etime = System.currentTimeMillis();
            Map<String, String> timeRecord = timeRecords.get("authorise");
            if (timeRecord != null) {
                long stime = Long.parseLong(timeRecord.get("time"));
                LogUtil.i("ChatService", "Authorise cost time:" + (etime - stime));
            }
        }
        if (imResponseBody.getStatus().equals(IMMessageStatuCode.STATU_SUCCESS.getValue())) {
            // sync messages
            sendWaitMessage();
            listener.onSuccess();

            // The heartbeat reposts itself after each send using getHeartInterval, so it repeats
            // until disconnect or clearConnection removes it from mainHandler.
            heartBeatTask = new Runnable() {
                public void run() {
                    try {
                        sendHeartBeat(new ResultCallback() {
                            @Override
                            public void onFailure(String resultCode) {//心跳失败回调
                                LogUtil.i("ChatService", "heartBeat: onFailure");
                            }

                            @Override
                            public void onSuccess(Object[] result) {//心跳成功回调
                                LogUtil.i("ChatService", "heartBeat: onSuccess");
                            }

                        });

                        mainHandler.postDelayed(heartBeatTask, getHeartInterval());

                    } catch (Exception e) {
                        LogUtil.e(context, new ImException("heartBeat error", e));
                    }
                }
            };
            // Zero delay sends the first heartbeat on the main looper's next pass.
            mainHandler.postDelayed(heartBeatTask, 0);

            IntentFilter intentFilter = null;
            try {
                intentFilter = new IntentFilter();
                intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            } catch (Exception e) {
                LogUtil.e(context, new ImException("监听网络状态异常", e));
            }

        } else {
            listener.onFailure(imResponseBody.getStatus());
        }
    }

    /**
     * Fails the callback with NETWORK_UNCONNECT and returns false when there is no socket or it is
     * not open; an exception from the check counts the same way. With a null callback it only
     * returns false.
     */
    private Boolean checkConnected(ResultCallback callback, int operationCode) {
        try {
            if (socket == null
                || (null != socket && !socket.isOpen())) {

                if (null != callback) {
                    callback.onFailure(IMNetworkErrorCode.NETWORK_UNCONNECT.getValue());
                    LogUtil.e(context, new ImException("write data im no connect server"));
                }
                return false;
            }
        } catch (Exception e) {
            if (null != callback) {
                callback.onFailure(IMNetworkErrorCode.NETWORK_UNCONNECT.getValue());
            }
            return false;
        }

        return true;
    }

    /**
     * Full teardown after logout: unlike disconnect, it also drops the socket reference and the
     * context, empties callbacks and sets idle, so the next login starts from nothing.
     */
    private void clearConnection() {
        try {
            if (mainHandler != null && heartBeatTask != null) {
                mainHandler.removeCallbacks(heartBeatTask);
            }
            if (socket != null) {
                socket.close();
                socket = null;
            }
            context = null;
            getCallbacks().clear();
            idle = true;
        } catch (Exception exception) {
            LogUtil.e(context, new ImException("offline error", exception));
        }
    }

    /**
     * One connection attempt with a 10-second timeout, retried through connectCallback. Trace
     * after login resets the count to 0: attempts run with counts 1, 2, 3 and 4, and each failure
     * at a count of 3 or less starts the next attempt. The failure at count 4 goes to
     * listener.onFailure and the statistic, so at most four attempts are made per login.
     */
    private void connectServer(final String host, final int port) {
        if (reconnectCount > 3) {
            return;
        }
        reconnectCount++;

        final ConnectCallback connectCallback = new ConnectCallback() {
            public void onError(String code, Throwable t) {
                if (reconnectCount <= 3) {
                    LogUtil.d("ChatService", "重连" + reconnectCount + "  次");
                    connectServer(host, port);
                    listener.onReconnecting();
                } else {
                    listener.onFailure(code);
                    String message;
                    if (t == null) {
                        message = "";
                    } else {
                        message = t.getMessage();
                    }
                    // Appends the current network state to the values captured at login, e.g.
                    // "true-false", so the statistic shows whether connectivity changed during the
                    // attempts.
                    netId = netId + "-" + NetworkUtils.isNetworkConnected(GlobalContext.getInstance().getContext());
                    netType = netType + "-" + NetworkUtils.getNetworkType(GlobalContext.getInstance().getContext());

                    StatBuilder.create("im_connect_fail_net_change")
                        .put("message", message)
                        .put("k1", netId)
                        .put("k2", netType)
                        .commit();
                }
            }
        };
        final Handler handler = new Handler(Looper.getMainLooper());
        // Fires only if no socket has been set within 10 seconds; ConnectResultCallback removes it
        // as soon as the connect completes, whatever the outcome.
        final Runnable timeoutTask = new Runnable() {
            public void run() {
                if (socket == null) {
                    LogUtil.d("ChatService", "连接超时");
                    setIdle(true);
                    connectCallback.onError(IMNetworkErrorCode.NETWORK_CONNECT_TIMEOUT.getValue(), null);
                }
            }
        };
        try {
            handler.postDelayed(timeoutTask, 10000);//10秒后如果还没有连接上，开始重连。
            LogUtil.d("ChatService", "Start connect im server");
            if (timingEnabled) {
                Map<String, String> timeRecord = new HashMap<>();
                timeRecord.put("time", "" + Long.toString(System.currentTimeMillis()));
                timeRecords.put("connect", timeRecord);
            }
            // The attempt runs on a new thread; its result arrives in ConnectResultCallback, which
            // calls either startAuthorise or connectCallback.onError.
            new Thread(new ConnectTask(
                ChatService.this
                , host, port, connectCallback, handler, timeoutTask
            )).start();//创建一个线程来开始连接

        } catch (Exception e) {
            LogUtil.e("ChatService", "Connect exception: " + e.getMessage());
            connectCallback.onError(IMNetworkErrorCode.CONNECT_EXCEPTION.getValue(), e);
            handler.removeCallbacks(timeoutTask);
        }
    }

    //查询历史消息接口
    public void getHistoryMessage(GetHistoryMessage data, ResultCallback callback) {
        LogUtil.d("ChatService", "Get history message request.packageId:" + (getPackageSeq() + 1));

        // Rejected at once when the socket is not open, so the callback fails with
        // NETWORK_UNCONNECT instead of waiting for the timer.
        if (!checkConnected(callback, IMClientOperation.OPERATION_GET_HISTORY_MESSAGE_REQUEST.getCode())) {
            return;
        }

        sendPacket(data, IMClientOperation.OPERATION_GET_HISTORY_MESSAGE_REQUEST, callback);
    }

    /**
     * Read and written under this object's monitor, the same one sendPacket and packRequest hold.
     */
    public Boolean getIdle() {
        synchronized (this) {
            return idle;
        }
    }

    /**
     * Last assigned sequence; callers add 1 to predict the id of the next request for logging and
     * timing keys.
     */
    public Short getPackageSeq() {
        synchronized (this) {
            return packageSeq;
        }
    }

    public boolean isConnected() {
        return socket != null ? socket.isOpen() : false;
    }

    /**
     * Tells the server this client is leaving. clearConnection runs either when the offline
     * response arrives, through onSuccess from dispatchPacket, or when the connection check or the
     * 5-second timer fails the callback.
     */
    public void logout() {
        LogUtil.d("ChatService", "Client disconnect request.");
        sendPacket(new Offline(), IMClientOperation.OPERATION_OFFLINE_REQUEST, new ResultCallback() {
            @Override
            public void onFailure(String resultCode) {//失败回调
                LogUtil.d("ChatService", "Client disconnect offline. onFailure " + resultCode);
                clearConnection();
            }

            @Override
            public void onSuccess(Object[] result) {//成功回调
                LogUtil.d("ChatService", "Client disconnect offline.  onSuccess");
                clearConnection();
            }
        });
    }

    /**
     * Builds the outer frame: a 2-byte operation code, a 2-byte sequence, a 4-byte version field
     * and a 4-byte body length, followed by the JSON of the body. Each call assigns the next
     * sequence, e.g. 6 becomes 7. Returns null for a null or empty body.
     */
    public ByteBufferList packRequest(Object object, IMClientOperation operationCode) {
        synchronized (this) {
            if (object == null) {
                LogUtil.d("ChatService", "package send data error, body is null.");
                return null;
            }

            String bodyJson = gson.toJson(object);
            if (ObjectUtil.isStringEmpty(bodyJson)) {
                LogUtil.d("ChatService", "package send data error, json is null.");
                return null;
            }

            byte[] bytes = new byte[12 + bodyJson.getBytes().length];
            System.arraycopy(ByteUtil.shortToBytes(operationCode.getCode()), 0, bytes, 0, 2);
            // Short overflow wraps to a negative value: 32767 + 1 casts to -32768, which is
            // replaced by 0, so sequences stay in 0..32767.
            short seq = (short) (getPackageSeq() + 1);
            if (seq < 0) {
                seq = 0;
            }
            setPackageSeq(seq);
            System.arraycopy(ByteUtil.shortToBytes(seq), 0, bytes, 2, 2);
            //协议版本号
            System.arraycopy(ByteUtil.intToBytes((0 | protocolVersion) << 24), 0, bytes, 4, 4);
            // The length field counts only the body bytes, not the 12-byte header; onDataReceived
            // relies on that.
            System.arraycopy(ByteUtil.intToBytes(bodyJson.getBytes().length), 0, bytes, 8, 4);
            //内容
            System.arraycopy(bodyJson.getBytes(), 0, bytes, 12, bodyJson.getBytes().length);
            ByteBufferList buff = new ByteBufferList(bytes);
            return buff;
        }
    }

    /**
     * Asks for up to amount messages of this dialog starting at startId. The timing key is the
     * next sequence, which matches the response's package id as long as no other request is framed
     * in between.
     */
    public void queryHistory(Long startId, int amount, ResultCallback callback) {
        if (timingEnabled) {
            Map<String, String> timeRecord = new HashMap<>();
            timeRecord.put("time", "" + Long.toString(System.currentTimeMillis()));
            timeRecords.put("" + (getPackageSeq() + 1), timeRecord);
        }

        GetHistoryMessage getHistoryMessage = new GetHistoryMessage();
        getHistoryMessage.setDialogId(dialogId);
        getHistoryMessage.setFirstReceivedId(startId);
        getHistoryMessage.setLimit(amount);
        getHistoryMessage(getHistoryMessage, callback);
    }

    /**
     * Builds a chat SendMessage for this dialog. The inner Message content is the text for
     * TYPE_TEXT and otherwise an IMImage with the origin, middle and thumbnail values. That
     * Message is serialized to JSON and stored as a string in SendMessage, which sendMessage
     * serializes again inside the request body. A null message fails the callback with
     * WRITE_DATA_ERROR_PARAM.
     */
    public void sendTextMessage(IMMessage imMessage, ResultCallback callback) {

        if (imMessage == null) {
            LogUtil.e(context, new ImException("Message content is empty."));

            callback.onFailure(IMNetworkErrorCode.WRITE_DATA_ERROR_PARAM.getValue());
            return;
        }

        if (!checkConnected(callback, IMClientOperation.OPERATION_SEND_MESSAGE_REQUEST.getCode())) {
            return;
        }

        try {
            if (timingEnabled) {
                Map<String, String> timeRecord = new HashMap<>();
                timeRecord.put("time", "" + Long.toString(System.currentTimeMillis()));
                timeRecord.put("msg", "");
                timeRecords.put("" + (getPackageSeq() + 1), timeRecord);
            }

            SendMessage sendMessage = new SendMessage();
            sendMessage.setMessageType(IMMessageType.TYPE_CHAT.getValue());
            sendMessage.setDialogId(dialogId);

            Message message = new Message();
            message.setIsHtml(imMessage.getMsgType());

            if (imMessage.getMsgType() == IMMessageContentType.TYPE_TEXT.getCode().intValue()) {
                message.setContent(imMessage.getText());
            } else {
                IMImage imImage = new IMImage();
                imImage.setOrigin(imMessage.getOrigin());
                imImage.setMiddle(imMessage.getMiddle());
                imImage.setThumbnail(imMessage.getThumbnail());

                message.setContent(imImage);
            }

            Gson gson = new Gson();
            String messageJson = gson.toJson(message);
            sendMessage.setContent(messageJson);

            this.sendMessage(sendMessage, callback);
        } catch (Exception e) {
            LogUtil.e(context, new ImException("Send text message exception ", e));
        }
    }

    /**
     * Logs the predicted sequence, checks the socket, then frames and queues the request; the
     * response is matched by handleSendMessageResponse.
     */
    public void sendMessage(SendMessage sendMessage, ResultCallback callback) {
        LogUtil.d("ChatService", "Send message request.packageId:" + (getPackageSeq() + 1));

        if (!checkConnected(callback, IMClientOperation.OPERATION_SEND_MESSAGE_REQUEST.getCode())) {
            return;
        }

        sendPacket(sendMessage, IMClientOperation.OPERATION_SEND_MESSAGE_REQUEST, callback);
    }

    public void setIdle(Boolean idle) {
        synchronized (this) {
            this.idle = idle;
        }
    }

    public void setPackageSeq(Short packageSeq) {
        synchronized (this) {
            this.packageSeq = packageSeq;
        }
    }

    /**
     * Starts a session. It refuses when there is no network or while idle is false, meaning a
     * session is already starting or active. It then stores the listener and authorise used by
     * later reconnects, closes any old socket, records the network state for statistics, resets
     * the attempt count and begins connecting. Results reach listener2 asynchronously.
     */
    public void login(Authorise authorise3, ChatListener listener2) {
        if (!NetworkUtils.isNetworkConnected(GlobalContext.getInstance().getContext())) {
            LogUtil.d("ChatService", "Authorise error,network is disconnect.");
            listener2.onFailure(IMNetworkErrorCode.NETWORK_NON.getValue());

            return;
        }

        if (!getIdle()) {
            LogUtil.e("ChatService", "已经认证或正在认证");
            listener2.onFailure(IMNetworkErrorCode.AUTHOR_ING.getValue());

            return;
        } else {
            setIdle(false);
        }

        listener = listener2;

        if (asyncServer == null) {
            // Obtained once and kept for later logins; if it is still null, login aborts and idle
            // is restored.
            asyncServer = AsyncServer.j();
        }

        if (asyncServer == null) {
            LogUtil.d("ChatService", "Authorise failed,server is null.");
            setIdle(true);
            listener.onFailure(IMNetworkErrorCode.NETWORK_CONNECT_UNKONW_ERROR.getValue());

            LogUtil.e(context, new ImException("Authorise failed,server is null"));
            return;
        }

        // The old socket is closed and dropped so that the timeout task in connectServer, which
        // checks for null, can tell whether the new attempt connected.
        if (socket != null) {
            try {
                socket.close();
            } catch (Exception e) {
                LogUtil.e(e);
            }
            socket = null;
        }

        netId = "";
        netType = "";

        netId = String.valueOf(NetworkUtils.isNetworkConnected(GlobalContext.getInstance().getContext()));
        netType = NetworkUtils.getNetworkType(GlobalContext.getInstance().getContext());

        authorise = authorise3;
        String host = AppEnvironment.Companion.getConfig().getServerHost();

        int port = DomainResolver.getPort();
        LogUtil.d("ChatService", "ip=" + host + ",port=" + port);

        resetReconnectCount();
        connectServer(host, port);

    }

    /**
     * Interval in milliseconds from the stored "heart_interval" seconds, default 15: 20 gives
     * 20000, while 0 or a negative value falls back to 15000.
     */
    private int getHeartInterval() {
        int heartInterval = GlobalContext.getInstance().getStorage().get("heart_interval", 15);
        return heartInterval > 0 ? heartInterval * 1000 : 15 * 1000;
    }

    private void resetReconnectCount() {
        this.reconnectCount = 0;
    }

    /**
     * Queues a frame for the single writer thread. The sequence is captured now on the caller's
     * thread; inside sendPacket it is the one packRequest just assigned, and it becomes the
     * callback key. On the writer thread the callback is stored before the write so a fast
     * response finds it. A timer fails the callback with STATUS_SEND_TIMEOUT if it is still
     * present 5 seconds later.
     */
    public void writeData(final ByteBufferList bb, final ResultCallback callback, final int operationCode) {
        final short seq = getPackageSeq();
        executor.execute(new Runnable() {
            public void run() {
                if (bb.j()) {
                    LogUtil.d("ChatService", "IM send data is empty.");
                    if (callback != null) {
                        callback.onFailure(IMNetworkErrorCode.WRITE_DATA_ERROR_PARAM.getValue());

                        LogUtil.e(context, new ImException("IM send data is empty."));
                    }
                    return;
                }

                // The socket may have closed while the frame waited in the queue, so it is checked
                // again here.
                if (!checkConnected(callback, operationCode)) {
                    return;
                }

                if (callback != null) {
                    getCallbacks().put("" + seq, callback);
                    LogUtil.d("ChatService", "Write data,set callBack:" + callback + "packageId:" + seq);
                }
                try {
                    socket.o(bb);
                    TimerTask timerTask = new TimerTask() {
                        public void run() {
                            // Using remove makes the timeout do nothing when a response handler
                            // has already taken the entry.
                            ResultCallback resultCallback = getCallbacks().remove("" + seq);
                            if (resultCallback != null) {
                                resultCallback.onFailure("" + IMMessageStatusEnum.STATUS_SEND_TIMEOUT.getCode());
                                LogUtil.i("ChatService", "Send message timeout,packageId:" + seq);
                            }
                        }
                    };
                    new Timer().schedule(timerTask, 5000);
                } catch (Exception e) {
                    ImException ex = new ImException("writeData eror", e);
                    LogUtil.e(context, ex);
                }

            }
        });
    }

    /**
     * Returns the live concurrent map itself, so all users share one set of entries.
     */
    public Map<String, ResultCallback> getCallbacks() {
        synchronized (callbacks) {
            return callbacks;
        }
    }

    /**
     * Package-private accessors used by ConnectTask and ConnectResultCallback.
     */
    AsyncServer getServer() {
        return asyncServer;
    }

    Map<String, Map<String, String>> getTimeRecords() {
        return timeRecords;
    }

    Authorise getAuthorise() {
        return authorise;
    }

}
