/*
 * Holds a handler name, a list of method names and an inner-observer flag, all copied out of a
 * Builder, and exposes them through the IWVBridgeHandler accessors. Calls arrive through
 * handleSync, which returns null at this level, or through handleAsync. handleAsync runs
 * handleSync on the calling thread and then posts the callback through ThreadUtils, so a subclass
 * that overrides only handleSync also gets asynchronous support. Subclasses build their Builder
 * inline in the super(...) call, register their method names with addMethod and route on the
 * method string. The string constants are the method and message names those subclasses compare
 * against.
 */
package com.r2.diablo.base.webview.handler;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.base.webview.IWVBridgeSource;

import java.util.ArrayList;
import java.util.List;

import executor.ThreadUtils;

/**
 * 基础方法抽象
 *
 */

public class BaseBridgeHandler implements IWVBridgeHandler {

    /**
     * Shared ISurgeon checked at the top of every method in this class. When InstrumentAPI.support
     * reports that it handles that method's key, the call is forwarded to surgeon$dispatch with
     * this and the arguments, its result is returned, and the rest of the body is skipped.
     */
    private static transient ISurgeon $surgeonFlag;

    public static final String TAG = "DiabloWVApi";

    @Override
    public void handleAsync(@NonNull IWVBridgeSource source, final String method, final JSONObject jsonObject, final Callback callback) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1449484183")) {
            surgeon.surgeon$dispatch("1449484183", new Object[]{this, source, method, jsonObject, callback});
            return;
        }
        // handleSync is resolved dynamically, so a subclass override runs here, synchronously on
        // the caller's thread, before anything is posted. Any exception it throws reaches the
        // caller of handleAsync rather than the callback.
        final String result = handleSync(source,method,jsonObject);
        // Only the callback invocation is posted; the result is already computed and captured as a
        // final local.
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                // Success is simply result != null, and the message is always empty. A handleSync
                // that returns the string "false" still counts as success, while the null returned
                // here at the base level is reported as a failure with a null payload.
                callback.onHandlerCallback((result != null) , "",result);
            }
        });

    }

    @Override
    public String handleSync(@NonNull IWVBridgeSource source, String method, JSONObject jsonObject) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-63874769")) {
            return (String) surgeon.surgeon$dispatch("-63874769", new Object[]{this, source, method, jsonObject});
        }
        // No method is handled at this level, so a direct call returns null and the async path
        // reports failure.
        return null;
    }

    /**
     * Event message ids, kept apart from the METHOD_ names that handlers register with addMethod.
     */
    public static final String MSG_ID_REGISTER = "registerEvent";
    public static final String MSG_ID_UNREGISTER = "unregisterEvent";
    public static final String MSG_ID_TRIGGER = "triggerEvent";
    public static final String MSG_ID_CLEAR_EVENT = "clearEvent";

    /**
     * Method names a page may call. A subclass lists the ones it serves with Builder.addMethod and
     * matches them with equals in handleSync or handleAsync.
     */
    public static final String METHOD_SET_SESSION = "setSession";
    public static final String METHOD_GET_SESSION = "getSession";
    public static final String METHOD_GET_ACCOUNT_INFO = "getAccountInfo";
    public static final String METHOD_GET_CACHE = "getCache";
    public static final String METHOD_SET_CACHE = "setCache";
    public static final String METHOD_GET_CLIENT_INFO = "getClientInfo";
    public static final String METHOD_GET_UCID = "getUCID";
    public static final String METHOD_GET_ENV = "getEnv";
    public static final String METHOD_LOGIN = "login";
    public static final String METHOD_LOGOUT = "logout";
    public static final String METHOD_BIND_THIRD_ACCOUNT = "bindThirdAccount";

    public static final String METHOD_START_RN = "startRNByNative";
    public static final String METHOD_START_RP = "startRPByNative";
    public static final String METHOD_START_RN_RP = "startRNRPByNative";
    public static final String METHOD_REFRESH_JYMST = "refreshJymSt";

    public static final String METHOD_SHARE = "share";
    public static final String METHOD_SHARE_BY_ID = "shareByContentId";
    public static final String METHOD_PREVIEW_PHOTOS = "previewPhotos";
    public static final String METHOD_GO_BACK = "goBack";
    public static final String METHOD_RELOAD = "reload";
    public static final String METHOD_TOGGLE_KEYBOARD = "toggleKeyboard";
    public static final String METHOD_SET_PULL_TO_REFRESH = "setPullToRefresh";
    public static final String METHOD_IS_PULL_TO_REFRESH = "isPullToRefresh";
    public static final String METHOD_SHOW_ACTION_BAR = "showActionBar";

    public static final String METHOD_HIDE_ACTION_BAR = "hideActionBar";
    public static final String METHOD_ON_PAGE_LOAD_COMPLETE = "onPageLoadComplete";
    public static final String METHOD_SET_TITLE = "setTitle";
    public static final String METHOD_BACK_INTERCEPT = "setBackIntercept";

    public static final String METHOD_SEND_MTOP = "sendMtop";
    public static final String METHOD_SELECT_PHOTOS_UPLOAD = "selectPhotosAndUpload";
    public static final String METHOD_SELECT_PHOTOS = "selectPhotos";


    public static final String METHOD_BIZ_UT_LOG = "bizUtlog";
    public static final String METHOD_BIZ_LOG = "bizLog";
    public static final String METHOD_BIZ_AC_LOG = "bizAclog";
    public static final String METHOD_GET_TRACKID = "getTrackId";
    public static final String METHOD_REFRESH_TRACKID = "refreshTrackId";
    public static final String METHOD_BIZ_ERROR_REPORT = "bizErrorReport";

    public static final String METHOD_OPEN_WINDOW = "openWindow";
    public static final String METHOD_CLOSE_WINDOW = "closeWindow";
    public static final String METHOD_AVAILABLE_METHOD = "getAvailableMethod";

    public static final String METHOD_OPEN_APP = "openThirdApp";
    public static final String METHOD_IS_THIRDA_PPINSTALLED = "isThirdAppInstalled";

    public static final String METHOD_UPGRADE_APP = "upgradeApp";

    public static final String METHOD_COPY_TO_CLIPBOARD = "copyToClipboard";
    public static final String METHOD_OPEN_URL_WITH_SYSTEMBROWSER = "openUrlWithSystemBrowser";

    public static final String METHOD_IS_PAGE_FOREGROUND = "isPageForeground";

    /**
     * 获取状态栏高度
     */
    public static final String METHOD_GET_STATUS_BAR_HEIGHT = "getStatusBarHeight";

    /**
     * titlebar 翻译功能
     */
    public static final String METHOD_SET_ACTIVITY_TRANSLATE = "setActivityTranslate";
    public static final String METHOD_CLEAR_TRANSLATE = "clearTranslate";

    /**
     * Results are returned as text rather than booleans, so a "false" result is still a non-null
     * string.
     */
    public static final String WV_SUCCESS_RESULT = "true";
    public static final String WV_FAILED_RESULT = "false";

    /**
     * Name, method list and flag come from the Builder; only innerObserver can change afterwards,
     * through setIsInnerObserver.
     */
    private String handleName;
    private List<String> methods;
    private boolean innerObserver;


    /**
     * Takes the builder's methods list by reference, not a copy. Any addMethod call made on the
     * same Builder after construction also changes what observeMethods returns.
     */
    public  BaseBridgeHandler(Builder builter) {
        this.handleName = builter.handleName;
        this.methods = builter.methods;
        this.innerObserver = builter.innerObserver;
    }


    @Override
    public boolean isInnerObserver() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "74870470")) {
            return (Boolean) surgeon.surgeon$dispatch("74870470", new Object[]{this});
        }
        return innerObserver;
    }

    @Override
    public String observeHandle() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1240068736")) {
            return (String) surgeon.surgeon$dispatch("-1240068736", new Object[]{this});
        }
        return handleName;
    }

    @Override
    public List<String> observeMethods() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "489794103")) {
            return (List<String>) surgeon.surgeon$dispatch("489794103", new Object[]{this});
        }
        // Returns the live list, so a caller that modifies it changes this handler's registered
        // methods.
        return methods;
    }

    @Override
    public void setIsInnerObserver(boolean isInner) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2047414478")) {
            surgeon.surgeon$dispatch("2047414478", new Object[]{this, isInner});
            return;
        }
        this.innerObserver = isInner;
    }

    /**
     * Fluent builder: every setter and addMethod returns this, so calls can be chained inside a
     * super(...) call.
     */
    public static final class Builder {

        private static transient ISurgeon $surgeonFlag;

        String handleName;

        /**
         * Starts empty rather than null, so a handler built without any addMethod call reports an
         * empty method list.
         */
        List<String> methods = new ArrayList<>();

        boolean innerObserver;

        public Builder(){

        }

        /**
         * Adds a name only if it is not already present, so the list keeps insertion order with no
         * duplicates. For example, adding "login", "logout", "login" leaves two entries.
         */
        public Builder addMethod(String method) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "-1310223281")) {
                return (Builder) surgeon.surgeon$dispatch("-1310223281", new Object[]{this, method});
            }
            if (!methods.contains(method)) {
                methods.add(method);
            }
            return this;
        }

        /**
         * Copies another builder's fields, but the methods list is shared, so addMethod on either
         * builder changes both.
         */
        public Builder(@NonNull Builder inner) {

            this.handleName = inner.handleName;
            this.methods = inner.methods;
            this.innerObserver = inner.innerObserver;

        }

        @NonNull
        public BaseBridgeHandler build() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "107658524")) {
                return (BaseBridgeHandler) surgeon.surgeon$dispatch("107658524", new Object[]{this});
            }
            // Each call creates a new handler, but every handler built from the same Builder
            // shares its methods list.
            return new BaseBridgeHandler(this);
        }

        public String getHandleName() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "-791903442")) {
                return (String) surgeon.surgeon$dispatch("-791903442", new Object[]{this});
            }
            return handleName;
        }

        public List<String> getMethods() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "67430228")) {
                return (List<String>) surgeon.surgeon$dispatch("67430228", new Object[]{this});
            }
            return methods;
        }

        public boolean isInnerObserver() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "583022109")) {
                return (Boolean) surgeon.surgeon$dispatch("583022109", new Object[]{this});
            }
            return innerObserver;
        }

        public Builder setHandleName(String handleName) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1950137986")) {
                return (Builder) surgeon.surgeon$dispatch("1950137986", new Object[]{this, handleName});
            }
            this.handleName = handleName;
            return this;
        }

        public Builder setInnerObserver(boolean innerObserver) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "625689507")) {
                return (Builder) surgeon.surgeon$dispatch("625689507", new Object[]{this, innerObserver});
            }
            this.innerObserver = innerObserver;
            return this;
        }
    }



}
