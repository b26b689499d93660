/*
 * Turns raw push payloads into module-addressed messages and passes each one to the observers
 * registered for its module name. parseMessage reads the JSON in AgooMessage.message and uses its
 * "text" value. When exts.proData names a registered private protocol, proData is used instead. It
 * then fills module, moduleData and type, reports the message to AgooStat and calls
 * dispatchMessage, which calls onMessage on each observer listed for that module. Observers and
 * private protocols are kept in the singleton and only affect messages parsed after
 * registerObserver or registerPrivateDataProtocol has run.
 */
package com.r2.diablo.base.cloudmessage;

import android.text.TextUtils;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.base.DiablobaseApp;
import com.r2.diablo.base.cloudmessage.model.AgooMessage;
import com.r2.diablo.base.cloudmessage.stat.AgooStat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

public class AgooMsgDispatcher {
    private static transient ISurgeon $surgeonFlag;

    public static final String INTENT_CMD_REGISTER = "registered";
    public static final String INTENT_CMD_UNREGISTER = "unregistered";
    public static final String INTENT_CMD_ERROR = "error";

    public static final String ACTION_CMD_MESSAGE = "message";

    public static final String INTENT_KEY_CMD = "command";
    public static final String INTENT_KEY_ERROR_ID = "error_id";
    public static final String INTENT_KEY_DEVICE_ID = "device_id";

    public static final String INTENT_KEY_MESSAGE_SOURCE = "msg_source";
    public static final String INTENT_KEY_MESSAGE = "message";
    public static final String INTENT_KEY_MSG_ID = "msg_id";    // 消息ID
    public static final String INTENT_KEY_TASK_ID = "task_id";  // 任务ID

    private static final String PUSH_MSG_KEY_TYPE = "type";
    private static final String PUSH_MSG_KEY_MODULE = "module";
    private static final String PUSH_MSG_KEY_MODULE_DATA = "moduleData";
    private static final String PUSH_MSG_AGOO_TEXT = "text";
    private static final String PUSH_MSG_AGOO_EXTS = "exts";
    private static final String PUSH_MSG_AGOO_PRODATA = "proData";

    /**
     * Maps a module name to its observers in registration order; a list is created on the first
     * registration for a module.
     */
    private final HashMap<String, ArrayList<IAgooMsgObserver>> mMsgObservers = new HashMap<>();
    /**
     * Stays null until the first registerPrivateDataProtocol call; isAgooPrivateDataProtocol
     * treats null as an empty set.
     */
    private Set<String> sAgooPrivateDataProtocol;

    private static AgooMsgDispatcher sInstance;

    private AgooMsgDispatcher() {

    }

    /**
     * Needs both module and moduleData to be non-empty; a module with no registered list is
     * dropped without notice, and observers are called in registration order on the caller's
     * thread.
     */
    private void dispatchMessage(AgooMessage message) {
        if (InstrumentAPI.support($surgeonFlag, "1255843666")) {
            $surgeonFlag.surgeon$dispatch("1255843666", new Object[]{this, message});
            return;
        }
        if (TextUtils.isEmpty(message.module) || TextUtils.isEmpty(message.moduleData)) {
            return;
        }

        ArrayList<IAgooMsgObserver> observers = mMsgObservers.get(message.module);
        if (observers != null) {
            for (int i = 0; i < observers.size(); i++) {
                observers.get(i).onMessage(message);
            }
        }
    }

    public static AgooMsgDispatcher getInstance() {
        if (InstrumentAPI.support($surgeonFlag, "2019168333")) {
            return (AgooMsgDispatcher) $surgeonFlag.surgeon$dispatch("2019168333", new Object[0]);
        }
        // The outer check skips the lock once the instance exists; the inner check stops a second
        // instance when two threads both pass the outer check.
        if (sInstance == null) {
            synchronized (AgooMsgDispatcher.class) {
                if (sInstance == null) {
                    sInstance = new AgooMsgDispatcher();
                }
            }
        }
        return sInstance;
    }

    public boolean isAgooPrivateDataProtocol(String protocol) {
        if (InstrumentAPI.support($surgeonFlag, "954541438")) {
            return (boolean) $surgeonFlag.surgeon$dispatch("954541438", new Object[]{this, protocol});
        }
        // A null protocol, or no protocols registered yet, gives false.
        return sAgooPrivateDataProtocol != null && protocol != null && sAgooPrivateDataProtocol.contains(protocol);
    }

    /**
     * Example: message {"text":"{\"module\":\"m\",\"moduleData\":\"{\\\"type\\\":\\\"t\\\"}\"}"}
     * yields module "m", moduleData "{\"type\":\"t\"}" and type "t", and is then sent to the
     * observers of "m". Any parse failure, or an exception thrown by an observer, ends in the
     * outer catch.
     */
    public void parseMessage(AgooMessage message) {
        if (InstrumentAPI.support($surgeonFlag, "960149401")) {
            $surgeonFlag.surgeon$dispatch("960149401", new Object[]{this, message});
            return;
        }
        if (message == null || TextUtils.isEmpty(message.message)) {
            return;
        }

        try {
            JSONObject object = new JSONObject(message.message);
            // optString gives "" when "text" is absent, and that empty string later fails to
            // parse, unless proData replaces it.
            String text = object.optString(PUSH_MSG_AGOO_TEXT);

            // Any failure in this block, including an absent exts object, is logged here and
            // leaves text as the top-level value, so parsing continues.
            try {
                // a registered private protocol in exts.proData replaces the text payload
                JSONObject exts = object.optJSONObject(PUSH_MSG_AGOO_EXTS);
                if (exts.has(PUSH_MSG_AGOO_PRODATA)) {
                    String proData = exts.optString(PUSH_MSG_AGOO_PRODATA);
                    if (!TextUtils.isEmpty(proData)) {
                        JSONObject proObj = new JSONObject(proData);

                        String protocol = proObj.optString(PUSH_MSG_KEY_MODULE);
                        if (!TextUtils.isEmpty(protocol) && isAgooPrivateDataProtocol(protocol)) {
                            // The whole proData object becomes the payload, so its own module and
                            // moduleData fields are read below.
                            text = proObj.toString();
                        }
                    }
                }
            } catch (Exception e) {
                AgooLog.w(e);
            }

            JSONObject msgObj = new JSONObject(text);
            // Missing keys give null rather than the empty string optString would return, so
            // dispatchMessage's emptiness check rejects them.
            message.module = msgObj.has(PUSH_MSG_KEY_MODULE) ? msgObj.optString(PUSH_MSG_KEY_MODULE) : null;
            message.moduleData = msgObj.has(PUSH_MSG_KEY_MODULE_DATA) ? msgObj.optString(PUSH_MSG_KEY_MODULE_DATA) : null;

            // A moduleData that is not a JSON object makes this throw, so the message goes to the
            // exception stat and is never dispatched.
            msgObj = new JSONObject(message.moduleData);
            message.type = msgObj.has(PUSH_MSG_KEY_TYPE) ? msgObj.optString(PUSH_MSG_KEY_TYPE) : null;

            // This stat is sent before dispatch. An observer that throws therefore produces both
            // this report and the exception report.
            AgooStat.getInstance().statServiceMessage(message.buildStatMap());

            dispatchMessage(message);
        } catch (Exception e) {
            AgooLog.w(e);
            // buildStatMap runs on whatever fields were filled before the failure.
            AgooStat.getInstance().statServiceMessageException(message.buildStatMap(), e.getMessage());
        }
    }

    /**
     * A null modules array or observer is a no-op. The same observer may be registered under
     * several modules but is added only once per module.
     */
    public void registerObserver(String[] modules, IAgooMsgObserver observer) {
        if (InstrumentAPI.support($surgeonFlag, "1818597654")) {
            $surgeonFlag.surgeon$dispatch("1818597654", new Object[]{this, modules, observer});
            return;
        }
        if (modules == null || observer == null) {
            return;
        }

        for (int i = 0; i < modules.length; i++) {
            if (mMsgObservers.containsKey(modules[i])) {
                ArrayList<IAgooMsgObserver> observers = mMsgObservers.get(modules[i]);
                // The null check covers a module key that is mapped to a null list; such a key
                // never gains observers.
                if (observers != null && !observers.contains(observer)) {
                    observers.add(observer);
                }
            } else {
                ArrayList<IAgooMsgObserver> observers = new ArrayList<>();
                observers.add(observer);
                mMsgObservers.put(modules[i], observers);
            }
        }
    }

    public void registerPrivateDataProtocol(String protocol) {
        if (InstrumentAPI.support($surgeonFlag, "100156493")) {
            $surgeonFlag.surgeon$dispatch("100156493", new Object[]{this, protocol});
            return;
        }
        if (sAgooPrivateDataProtocol == null) {
            // Created lazily with a small starting capacity. Set semantics make re-registering a
            // protocol harmless.
            sAgooPrivateDataProtocol = new HashSet<>(5);
        }

        sAgooPrivateDataProtocol.add(protocol);
    }

    public static String getAction() {
        if (InstrumentAPI.support($surgeonFlag, "1605336071")) {
            return (String) $surgeonFlag.surgeon$dispatch("1605336071", new Object[0]);
        }
        // Rebuilt on every call from the app options, so the receiver's action check always
        // follows the configured package name.
        return DiablobaseApp.getInstance().getOptions().getApplicationPackageName() + ".agoopush";
    }
}
