/*
 * Turns numbered native callbacks from a cloud-game session into statistics events sent through
 * the shared StatManager singleton. Each call's string value is split into a payload and a client
 * time, and a switch on the type code picks an event name and reads fields from the object
 * argument, which may be a float, long or int array, a boxed number, an ErrorMessages or any
 * object that is turned into text. The instance keeps timing state across calls: reset() sets the
 * game start time, markStopTime() sets the stop time, and reconnect callbacks count attempts and
 * time them. postCallback defers the same handling to StatManager's task queue.
 */
package app.stats;

import android.os.SystemClock;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.renlaro.sdk.ErrorMessages;
import com.renlaro.sdk.adapter.stat.Key;
import session.SessionInfo;
import util.Logger;
import util.PairSplitter;

/**
 * Any exception inside a single case is caught and logged there, so a payload of the wrong type or
 * length loses only that one event and does not stop the caller.
 */
public class CloudGameCallback {
    /**
     * Game start reference time on the uptime clock, set by reset(). The start-success cases
     * subtract it from the current uptime. If reset() was never called it stays 0, and the
     * reported cost is then the whole uptime since boot.
     */
    public long startTime;
    /**
     * Uptime when the last reconnect began. Zero means no reconnect is being timed. It is set by
     * type 80008 and cleared to 0 again when type 80009 is handled.
     */
    private long reconnectStartTime = 0;
    /**
     * Number of reconnect attempts so far. Type 80008 reports it and then increments it, types
     * 80112 and 80009 only read it, and reset() sets it back to 0.
     */
    public int reconnectCount = 0;
    /**
     * Uptime recorded by markStopTime(). The stop callback (type 80075) subtracts it to get its K0
     * cost. It stays 0 until markStopTime() is first called, and reset() does not clear it.
     */
    protected long stopTime = 0;
    /**
     * Chooses which callback reports game start. When true, 80033 sends "cg_first_frame" and the
     * black-check types send "cg_game_start". When false, 80033 sends "cg_game_start" and the
     * black-check types only log.
     */
    private final boolean firstFrameMode;

    /**
     * The flag is fixed at construction, so the game-start reporting path cannot change over the
     * lifetime of the instance.
     */
    public CloudGameCallback(boolean gameStartUseFirstFrame) {
        firstFrameMode = gameStartUseFirstFrame;
    }

    /**
     * Shared by the "cid_event_*" types. It casts the object to long[] and copies elements 0 to 2
     * into K0 to K2, so the array needs at least three elements. A wrong type or a short array
     * throws, and the calling case catches and logs it. The event is sent without flush.
     */
    private void reportLongsEvent(Object object, String event, String cTime) {
        long[] res = (long[]) object;
        StatManager.getInstance().newEvent(event)
                .putString(Key.SID, SessionInfo.sessionId)
                .putString(Key.CTIME, cTime)
                .putLong(Key.K0, res[0])
                .putLong(Key.K1, res[1])
                .putLong(Key.K2, res[2])
                .sendWithoutFlush();
    }

    /**
     * Shared by the channel and setup types. K0 gets the split payload, K1 gets object.toString()
     * and CTIME gets the last argument, which callers pass as the client time. A null object
     * throws here, which the calling case catches, so no event is sent. Unlike most events here,
     * this one is sent immediately.
     */
    private void reportStringEvent(String event, Object object, String value1, String callId) {
        StatManager.getInstance().newEvent(event)
                .putString(Key.SID, SessionInfo.sessionId)
                .putString(Key.CTIME, callId)
                .putString(Key.K0, value1)
                .putString(Key.K1, object.toString())
                .sendImmediately();
    }

    /**
     * Dispatches on the type code. Each case builds at most one event with the session id and, for
     * most types, the client time as CTIME. Some cases also update shared StatManager params such
     * as "connect", "gameState", "webtype", "abtest" and "enableqos". Unknown types do nothing.
     */
    public void handleCallback(int type, String value, Object object) {
        // [0]: payload, [1]: client time
        String[] callId = PairSplitter.split(value);
        // The split runs before the switch and outside every try block. If it throws, or returns
        // fewer than two elements so that index 1 fails, the exception leaves handleCallback
        // instead of being logged.
        String value1 = callId[0];
        String ctime = callId[1];

        // Events sent with sendImmediately are the lifecycle and decoder events. Periodic
        // statistics such as fps, delay and cid timings use sendWithoutFlush. Type 80075 is the
        // only case that also calls flush().
        switch (type) {
            case 80131:
                try {
                    // Needs a float[] of at least seven elements, copied in order into K0 to K6.
                    float[] res = (float[]) object;
                    StatManager.getInstance().newEvent("cb_render_stats")
                            .putString(Key.SID, SessionInfo.sessionId)
                            .putString(Key.CTIME, ctime)
                            .putFloat(Key.K0, res[0])
                            .putFloat(Key.K1, res[1])
                            .putFloat(Key.K2, res[2])
                            .putFloat(Key.K3, res[3])
                            .putFloat(Key.K4, res[4])
                            .putFloat(Key.K5, res[5])
                            .putFloat(Key.K6, res[6])
                            .sendWithoutFlush();
                } catch (Exception e) {
                    Logger.error(e);
                }
                break;
            case 80084:
                try {
                    Logger.log("TTGCloudGame### - %s", "start decoder");
                    StatManager.getInstance().newEvent("cb_start_decoder")
                            .putString(Key.SID, SessionInfo.sessionId)
                            .putString(Key.CTIME, ctime)
                            .sendWithoutFlush();
                } catch (Exception e) {
                    Logger.error(e);
                }
                break;
            case 80130:
                try {
                    Logger.log("TTGCloudGame### - %s", "destroy decoder");
                    StatManager.getInstance().newEvent("cb_destroy_decoder")
                            .putString(Key.SID, SessionInfo.sessionId)
                            .putString(Key.CTIME, ctime)
                            .sendWithoutFlush();
                } catch (Exception e) {
                    Logger.error(e);
                }
                break;
            case 80035:
                try {
                    // String.valueOf is used, so a null object is recorded as the text "null"
                    // instead of throwing, unlike the object.toString() calls elsewhere.
                    StatManager.getInstance().newEvent("cb_recreate_decoder")
                            .putString(Key.SID, SessionInfo.sessionId)
                            .putString(Key.CTIME, ctime)
                            .putString(Key.K0, value1)
                            .putString(Key.K1, String.valueOf(object))
                            .sendImmediately();
                    Logger.log("TTGCloudGame### - %s", "recreate decoder");
                } catch (Exception e) {
                    Logger.error(e);
                }
                break;
            case 80036:
                try {
                    StatManager.getInstance().newEvent("cb_create_decoder_success")
                            .putString(Key.SID, SessionInfo.sessionId)
                            .putString(Key.CTIME, ctime)
                            .putString(Key.K0, value1)
                            .putString(Key.K1, String.valueOf(object))
                            .sendImmediately();
                } catch (Exception e) {
                    Logger.error(e);
                }
                break;
            case 80037:
                try {
                    // Only res[0] is read, into K1. The payload string goes to K0.
                    float[] res = (float[]) object;
                    StatManager.getInstance().newEvent("cb_decode_first_frame")
                            .putString(Key.SID, SessionInfo.sessionId)
                            .putString(Key.CTIME, ctime)
                            .putString(Key.K0, value1)
                            .putFloat(Key.K1, res[0])
                            .sendImmediately();
                } catch (Exception e) {
                    Logger.error(e);
                }
                break;
            case 80033:
                try {
                    // Cost is measured from startTime. For example, if reset() ran at uptime 10000
                    // ms and this callback arrives at 12500 ms, COST is 2500.
                    long nowCost = SystemClock.uptimeMillis() - startTime;
                    Logger.log("TTGCloudGame### - %s", "start game success, up to now cost:" + nowCost);
                    // In first-frame mode this event is "cg_first_frame", and the game-start event
                    // and gameState come later from the black-check cases. K1 keeps the type code
                    // so the two paths can be told apart.
                    StatManager.getInstance().newEvent(firstFrameMode ? "cg_first_frame" : "cg_game_start")
                            .putString(Key.SID, SessionInfo.sessionId)
                            .putString(Key.CTIME, ctime)
                            .putLong(Key.COST, nowCost)
                            .putInt(Key.K1, type)
                            .sendImmediately();
                    // gameState is set to 3 here only when this callback counts as game start.
                    // Otherwise the black-check branch sets it, so it is set once per path.
                    if (!firstFrameMode) {
                        StatManager.getInstance().putParam("gameState", 3);
                    }
                } catch (Exception e) {
                    Logger.error(e);
                }
                break;
            case 80017:
            case 80018:
                try {
                    // Both setup (80017) and reconnect (80018) use the same float layout. Index 5
                    // is read, so the array needs at least six elements. Index 4 is not used.
                    float[] ab = (float[]) object;
                    float cost = ab[0];
                    boolean isReconnect = 80018 == type;
                    float webType = ab[1];
                    float multiplaneEnabledCount = ab[2];
                    float abTest = ab[3];
                    float textureEnableCount = ab[5];
                    // The log line includes abTest, but the event below does not carry it. It is
                    // only stored as the "abtest" param.
                    Logger.log("TTGCloudGame### - %s", (isReconnect ? "reconnect" : "setup") + " success, cost:" + cost + ", ab:" + abTest);
                    // The float values are truncated to int for the params, so for example 2.9
                    // becomes 2. The "connect" param is set to 1 here and set back to 0 by the
                    // reconnect-start case.
                    StatManager.getInstance().putParam("webtype", (int) webType);
                    StatManager.getInstance().putParam("abtest", (int) abTest);
                    StatManager.getInstance().putParam("connect", 1);
                    // COST is stored as the float's decimal text, not as a number. K2 takes ab[5],
                    // the element read as textureEnableCount.
                    StatManager.getInstance().newEvent(isReconnect ? "cb_setup_re_succ" : "cb_setup_succ")
                            .putString(Key.SID, SessionInfo.sessionId)
                            .putString(Key.CTIME, ctime)
                            .putString(Key.COST, String.valueOf(cost))
                            .putFloat(Key.K0, webType)
                            .putFloat(Key.K1, multiplaneEnabledCount)
                            .putFloat(Key.K2, textureEnableCount)
                            .sendImmediately();
                } catch (Exception e) {
                    Logger.error(e);
                }
                break;

            case 80043:
            case 80059:
            case 80060:
            // All four black-check result codes are handled the same way. The code itself is
            // logged and sent as K1.
            case 80061: {
                try {
                    Logger.log("TTGCloudGame### - %s", "black check result = " + type);
                    // Only in first-frame mode does a black-check result mark game start. The cost
                    // is again measured from startTime, as in the 80033 case.
                    if (firstFrameMode) {
                        long nowCost = SystemClock.uptimeMillis() - startTime;
                        Logger.log("TTGCloudGame### - %s", "start game success, up to now cost:" + nowCost);
                        StatManager.getInstance().newEvent("cg_game_start")
                                .putString(Key.SID, SessionInfo.sessionId)
                                .putString(Key.CTIME, ctime)
                                .putLong(Key.COST, nowCost)
                                .putInt(Key.K1, type)
                                .sendImmediately();
                        StatManager.getInstance().putParam("gameState", 3);
                    }
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
            break;

            case 80019:
                try {
                    StatManager.getInstance().newEvent("video_buffer_overflow")
                            .putString(Key.SID, SessionInfo.sessionId)
                            .putString(Key.CTIME, ctime)
                            .putString(Key.K0, value1)
                            .sendImmediately();
                } catch (Exception e) {
                    Logger.error(e);
                }
                break;
            case 80112:
                try {
                    Logger.log("TTGCloudGame### - %s", "reconnecting try");
                    // Reports the current reconnectCount without changing it. The reconnect start
                    // time is also left alone, so these tries do not affect the cost later
                    // reported by 80009.
                    StatManager.getInstance().newEvent("cb_recon_info")
                            .putString(Key.SID, SessionInfo.sessionId)
                            .putString(Key.CTIME, ctime)
                            .putInt(Key.K0, reconnectCount)
                            .putString(Key.K1, value1)
                            .putString(Key.K2, String.valueOf(object))
                            .sendWithoutFlush();
                } catch (Exception e) {
                    Logger.error(e);
                }
                break;

            case 80008:
                try {
                    Logger.log("TTGCloudGame### - %s", "reconnecting happened");
                    StatManager.getInstance().putParam("connect", 0);
                    // Post-increment: the event records the count before this reconnect. For
                    // example, the first reconnect after reset() sends K0 = 0 and leaves
                    // reconnectCount at 1.
                    StatManager.getInstance().newEvent("cb_recon")
                            .putString(Key.SID, SessionInfo.sessionId)
                            .putString(Key.CTIME, ctime)
                            .putInt(Key.K0, reconnectCount++)
                            .putString(Key.K1, value1)
                            .putString(Key.K2, String.valueOf(object))
                            .sendWithoutFlush();
                    // The timestamp is taken after the event is built, and it is taken only if
                    // nothing before it threw, so a failure leaves the previous reconnect start
                    // time in place.
                    reconnectStartTime = SystemClock.uptimeMillis();
                } catch (Exception e) {
                    Logger.error(e);
                }
                break;
            case 80009:
                try {
                    Logger.log("callback_gameinfo - %s", "reconnecting success");
                    long cost;
                    // A success with no recorded start reports cost -1. This happens before any
                    // 80008 or after a second success, because the timer is cleared below.
                    if (reconnectStartTime == 0) {
                        Logger.log("reconnect success but never started");
                        cost = -1;
                    } else {
                        cost = SystemClock.uptimeMillis() - reconnectStartTime;
                        // Clearing the timer ensures each recorded reconnect start is timed
                        // against at most one success.
                        reconnectStartTime = 0;
                    }
                    // K0 here is the already incremented count. For example, after one 80008, the
                    // matching success reports 1 while the 80008 itself reported 0. K1 is not set.
                    StatManager.getInstance().newEvent("cb_recon_succ")
                            .putString(Key.SID, SessionInfo.sessionId)
                            .putString(Key.CTIME, ctime)
                            .putInt(Key.K0, reconnectCount)
                            .putString(Key.K2, String.valueOf(object))
                            .putString(Key.K3, value1)
                            .putLong(Key.COST, cost)
                            .sendWithoutFlush();
                } catch (Exception e) {
                    Logger.error(e);
                }
                break;
            case 80003: {
                try {
                    Logger.log("callback_gameinfo - %s", "network delay :" + object);
                    StatManager.getInstance().newEvent("cb_net_delay")
                            .putString(Key.SID, SessionInfo.sessionId)
                            .putString(Key.CTIME, ctime)
                            .putString(Key.K0, String.valueOf(object))
                            .putString(Key.K1, value1)
                            .sendWithoutFlush();
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
            break;
            case 80093: {
                try {
                    // Expects an int[] holding {qos, errorCode}.
                    int[] res = (int[]) object;
                    int qos = res[0];
                    int errorCode = res[1];
                    // "enableqos" takes the qos value only on success. For example, {2, 0} stores
                    // 2 and sends no event, while {2, 5} stores 0 and sends "qos_result" with K0 =
                    // 2 and K1 = 5.
                    StatManager.getInstance().putParam("enableqos", (errorCode == 0) ? qos : 0);
                    if (errorCode != 0) {
                        StatManager.getInstance().newEvent("qos_result")
                                .putString(Key.SID, SessionInfo.sessionId)
                                .putString(Key.CTIME, ctime)
                                .putInt(Key.K0, qos)
                                .putInt(Key.K1, errorCode)
                                .putString(Key.K2, value1)
                                .sendWithoutFlush();
                    }
                    Logger.log("callback_gameinfo - %s", "qos result: " + object);
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
            break;
            case 80053: {
                try {
                    // Needs at least five floats. The first three are written in reverse order:
                    // res[2] goes to K0 and res[0] goes to K2. Indices 3 and 4 keep their order.
                    float[] res = (float[]) object;
                    StatManager.getInstance().newEvent("cb_read_fps")
                            .putString(Key.SID, SessionInfo.sessionId)
                            .putString(Key.CTIME, ctime)
                            .putFloat(Key.K0, res[2])
                            .putFloat(Key.K1, res[1])
                            .putFloat(Key.K2, res[0])
                            .putFloat(Key.K3, res[3])
                            .putFloat(Key.K4, res[4])
                            .sendWithoutFlush();
                } catch (Exception e) {
                    Logger.error(e);
                }
                break;
            }
            case 80004: {
                try {
                    // Needs at least six floats, copied in order into K0 to K5. The 80038 case
                    // below uses the same layout under a different event name.
                    float[] res = (float[]) object;
                    StatManager.getInstance().newEvent("cb_encode_fps")
                            .putString(Key.SID, SessionInfo.sessionId)
                            .putString(Key.CTIME, ctime)
                            .putFloat(Key.K0, res[0])
                            .putFloat(Key.K1, res[1])
                            .putFloat(Key.K2, res[2])
                            .putFloat(Key.K3, res[3])
                            .putFloat(Key.K4, res[4])
                            .putFloat(Key.K5, res[5])
                            .sendWithoutFlush();
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
            break;
            case 80038: {
                try {
                    float[] res = (float[]) object;
                    StatManager.getInstance().newEvent("cb_fps")
                            .putString(Key.SID, SessionInfo.sessionId)
                            .putString(Key.CTIME, ctime)
                            .putFloat(Key.K0, res[0])
                            .putFloat(Key.K1, res[1])
                            .putFloat(Key.K2, res[2])
                            .putFloat(Key.K3, res[3])
                            .putFloat(Key.K4, res[4])
                            .putFloat(Key.K5, res[5])
                            .sendWithoutFlush();
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
            break;
            case 80111: {
                try {
                    // Needs at least four floats. The 80115 "cb_fps_release" case has the same
                    // layout.
                    float[] res = (float[]) object;
                    StatManager.getInstance().newEvent("cb_fps_2")
                            .putString(Key.SID, SessionInfo.sessionId)
                            .putString(Key.CTIME, ctime)
                            .putFloat(Key.K0, res[0])
                            .putFloat(Key.K1, res[1])
                            .putFloat(Key.K2, res[2])
                            .putFloat(Key.K3, res[3])
                            .sendWithoutFlush();
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
            break;
            case 80125: {
                try {
                    // The channel open, connect and close types and the setup types from here on
                    // share reportStringEvent and differ only in the event name.
                    reportStringEvent("input_connected", object, value1, ctime);
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
            break;
            case 80103: {
                try {
                    reportStringEvent("av_connected", object, value1, ctime);
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
            break;
            case 80124: {
                try {
                    reportStringEvent("open_input_channel", object, value1, ctime);
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
            break;
            case 80102: {
                try {
                    reportStringEvent("open_av_channel", object, value1, ctime);
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
            break;
            case 80128: {
                try {
                    reportStringEvent("close_input_channel", object, value1, ctime);
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
            break;
            case 80127: {
                try {
                    reportStringEvent("close_av_channel", object, value1, ctime);
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
            break;
            case 80100: {
                try {
                    reportStringEvent("open_signal_channel", object, value1, ctime);
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
            break;
            case 80126: {
                try {
                    reportStringEvent("close_signal_channel", object, value1, ctime);
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
            break;
            case 80104: {
                try {
                    reportStringEvent("rtc_begin_setup", object, value1, ctime);
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
            break;
            case 80016: {
                try {
                    reportStringEvent("naked_success", object, value1, ctime);
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
            break;
            case 80101: {
                try {
                    reportStringEvent("send_naked", object, value1, ctime);
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
            break;
            case 80135: {
                try {
                    // Only the payload text is kept, and the object argument is ignored.
                    StatManager.getInstance().newEvent("rtc_life_circle")
                            .putString(Key.SID, SessionInfo.sessionId)
                            .putString(Key.CTIME, ctime)
                            .putString(Key.K0, value1)
                            .sendWithoutFlush();
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
            break;
            case 80105: {
                try {
                    reportStringEvent("rtc_assemble_first_frame", object, value1, ctime);
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
            break;
            case 80079: {
                try {
                    StatManager.getInstance().newEvent("rtc_read_thread")
                            .putString(Key.SID, SessionInfo.sessionId)
                            .putString(Key.CTIME, ctime)
                            .putString(Key.K0, value1)
                            .sendWithoutFlush();
                    Logger.log("callback_gameinfo - %s", "rtc_read_thread: " + value1);
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
            break;
            case 80081: {
                try {
                    StatManager.getInstance().newEvent("rtc_maxRatio")
                            .putString(Key.SID, SessionInfo.sessionId)
                            .putString(Key.CTIME, ctime)
                            .putString(Key.K0, value1)
                            .sendWithoutFlush();
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
            break;
            case 80077: {
                try {
                    StatManager.getInstance().newEvent("rt_connection")
                            .putString(Key.SID, SessionInfo.sessionId)
                            .putString(Key.CTIME, ctime)
                            .putString(Key.K0, value1)
                            .sendWithoutFlush();
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
            break;
            case 80078: {
                try {
                    StatManager.getInstance().newEvent("rt_degred")
                            .putString(Key.SID, SessionInfo.sessionId)
                            .putString(Key.CTIME, ctime)
                            .putString(Key.K0, value1)
                            .sendWithoutFlush();
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
            break;
            case 80108: {
                try {
                    // Uses object.toString(), so a null object makes this throw and the event is
                    // dropped after logging.
                    StatManager.getInstance().newEvent("force_iframe")
                            .putString(Key.SID, SessionInfo.sessionId)
                            .putString(Key.CTIME, ctime)
                            .putString(Key.K0, object.toString())
                            .sendWithoutFlush();
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
            break;
            case 80095: {
                try {
                    // The payload must be a JSON object. Its "common", "video" and "audio" members
                    // are forwarded as nested JSON. A parse failure is caught and logged, and no
                    // event is sent.
                    JSONObject json = JSON.parseObject(value1);
                    JSONObject video = json.getJSONObject("video");
                    StatManager.getInstance().newEvent("rtc_monitor")
                            .putString(Key.SID, SessionInfo.sessionId)
                            .putString(Key.CTIME, ctime)
                            .putJson(Key.RTC_COMM, json.getJSONObject("common"))
                            .putJson(Key.RTC_VIDEO, video)
                            .putJson(Key.RTC_AUDIO, json.getJSONObject("audio"))
                            .sendWithoutFlush();
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
            break;
            case 80109: {
                try {
                    float[] res = (float[]) object;
                    StatManager.getInstance().newEvent("cb_rtc_output_fps")
                            .putString(Key.SID, SessionInfo.sessionId)
                            .putString(Key.CTIME, ctime)
                            .putFloat(Key.K0, res[0])
                            .putFloat(Key.K1, res[1])
                            .putFloat(Key.K2, res[2])
                            .sendWithoutFlush();
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
            break;
            case 80099: {
                try {
                    Logger.log("rtc_log -- %s", "rtc_event: " + value1);
                    // The payload is logged before parsing, so malformed JSON still appears in the
                    // log even though no event is sent.
                    JSONObject json = JSON.parseObject(value1);
                    // Each field is looked up in the JSON by the key's keyStr name and copied
                    // under the same key, so the payload's field names must match Key.K0 to K9.
                    StatManager.getInstance().newEvent("rtc_event")
                            .putString(Key.SID, SessionInfo.sessionId)
                            .putString(Key.CTIME, ctime)
                            .putString(Key.K0, json.getString(Key.K0.keyStr))
                            .putString(Key.K1, json.getString(Key.K1.keyStr))
                            .putString(Key.K2, json.getString(Key.K2.keyStr))
                            .putString(Key.K3, json.getString(Key.K3.keyStr))
                            .putString(Key.K4, json.getString(Key.K4.keyStr))
                            .putString(Key.K5, json.getString(Key.K5.keyStr))
                            .putString(Key.K6, json.getString(Key.K6.keyStr))
                            .putString(Key.K7, json.getString(Key.K7.keyStr))
                            .putString(Key.K8, json.getString(Key.K8.keyStr))
                            .putString(Key.K9, json.getString(Key.K9.keyStr))
                            .sendWithoutFlush();
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
            break;
            case 80074: {
                try {
                    StatManager.getInstance().newEvent("cb_network_cost")
                            .putString(Key.SID, SessionInfo.sessionId)
                            .putString(Key.CTIME, ctime)
                            .putString(Key.K0, String.valueOf(object))
                            .sendWithoutFlush();
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
            break;
            case 80097: {
                try {
                    // These five types pass a long[] of at least three elements, and differ only
                    // in event name.
                    reportLongsEvent(object, "cid_event_receive", ctime);
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
            break;
            case 80091: {
                try {
                    reportLongsEvent(object, "cid_event_before_decode", ctime);
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
            break;
            case 80088: {
                try {
                    reportLongsEvent(object, "cid_event_start", ctime);
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
            break;
            case 80089: {
                try {
                    reportLongsEvent(object, "cid_event_end", ctime);
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
            break;
            case 80114: {
                try {
                    reportLongsEvent(object, "cid_event_end_render", ctime);
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
            break;
            case 80090: {
                try {
                    // Needs at least two floats.
                    float[] res = (float[]) object;
                    StatManager.getInstance().newEvent("cb_recv_render")
                            .putString(Key.SID, SessionInfo.sessionId)
                            .putString(Key.CTIME, ctime)
                            .putFloat(Key.K0, res[0])
                            .putFloat(Key.K1, res[1])
                            .sendWithoutFlush();
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
            break;
            case 80082: {
                try {
                    StatManager.getInstance().newEvent("input_sender_downgrade")
                            .putString(Key.SID, SessionInfo.sessionId)
                            .putString(Key.CTIME, ctime)
                            .sendWithoutFlush();

                } catch (Exception e) {
                    Logger.error(e);
                }
            }
            break;
            case 80083: {
                try {
                    StatManager.getInstance().newEvent("input_sender_reconnect")
                            .putString(Key.SID, SessionInfo.sessionId)
                            .putString(Key.CTIME, ctime)
                            .putString(Key.K0, String.valueOf(object))
                            .sendWithoutFlush();

                } catch (Exception e) {
                    Logger.error(e);
                }
            }
            break;
            case 80115: {
                try {
                    float[] res = (float[]) object;
                    StatManager.getInstance().newEvent("cb_fps_release")
                            .putString(Key.SID, SessionInfo.sessionId)
                            .putString(Key.CTIME, ctime)
                            .putFloat(Key.K0, res[0])
                            .putFloat(Key.K1, res[1])
                            .putFloat(Key.K2, res[2])
                            .putFloat(Key.K3, res[3])
                            .sendWithoutFlush();
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
            break;
            case 80133:
                try {
                    // No CTIME is attached to this event, unlike most others. The 80129 and 80134
                    // cases also omit it.
                    StatManager.getInstance().newEvent("start_udp_beacon_ret")
                            .putString(Key.SID, SessionInfo.sessionId)
                            .putString(Key.K0, object.toString())
                            .sendWithoutFlush();
                } catch (Exception e) {
                    Logger.error(e);
                }
                break;
            case 80075:
                try {
                    Logger.log("TTGCloudGame### - %s", "on cloud game stop");
                    // Cost is measured from markStopTime(). If that was never called, stopTime is
                    // 0 and the cost equals the current uptime.
                    long cost = SystemClock.uptimeMillis() - stopTime;
                    // The object must be an ErrorMessages. Any other type throws
                    // ClassCastException, and neither the stop event nor the flush below happens.
                    ErrorMessages errorMessage = (ErrorMessages) object;
                    long[] timeEndInfo = errorMessage.timeEndInfo;
                    // When timeEndInfo is present it needs at least four elements. Element 3 goes
                    // to K1 and elements 0 to 2 go to K2 to K4. Without it, K1 to K4 are left out
                    // and only the cost and flags are sent.
                    if (timeEndInfo != null) {
                        StatManager.getInstance().newEvent("cg_callback_stop")
                                .putString(Key.SID, SessionInfo.sessionId)
                                .putString(Key.CTIME, ctime)
                                .putLong(Key.K0, cost)
                                .putLong(Key.K1, timeEndInfo[3])
                                .putLong(Key.K2, timeEndInfo[0])
                                .putLong(Key.K3, timeEndInfo[1])
                                .putLong(Key.K4, timeEndInfo[2])
                                .putBoolean(Key.K5, errorMessage.stopFlag)
                                .putBoolean(Key.K6, errorMessage.errorFlag)
                                .sendWithoutFlush();
                    } else {
                        StatManager.getInstance().newEvent("cg_callback_stop")
                                .putString(Key.SID, SessionInfo.sessionId)
                                .putString(Key.CTIME, ctime)
                                .putLong(Key.K0, cost)
                                .putBoolean(Key.K5, errorMessage.stopFlag)
                                .putBoolean(Key.K6, errorMessage.errorFlag)
                                .sendWithoutFlush();
                    }
                    // The only flush() in this class. It runs after the stop event is queued, and
                    // it is skipped if anything above it threw.
                    StatManager.getInstance().flush();
                } catch (Exception e) {
                    Logger.error(e);
                }
                break;
            case 80085: {
                try {
                    // Expects an int[] of at least three elements, copied into K1 to K3 after the
                    // payload in K0.
                    int[] res = (int[]) object;
                    StatManager.getInstance().newEvent("data_channel_rtt")
                            .putString(Key.SID, SessionInfo.sessionId)
                            .putString(Key.CTIME, ctime)
                            .putString(Key.K0, value1)
                            .putInt(Key.K1, res[0])
                            .putInt(Key.K2, res[1])
                            .putInt(Key.K3, res[2])
                            .sendWithoutFlush();
                    // This break leaves the switch directly after a successful send. The break
                    // after the block is reached only when the catch has run.
                    break;
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
            break;
            case 80107: {
                try {
                    StatManager.getInstance().newEvent("data_channel_send_cancel")
                            .putString(Key.SID, SessionInfo.sessionId)
                            .putString(Key.CTIME, ctime)
                            .putString(Key.K0, value1)
                            .sendWithoutFlush();
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
            break;
            case 80134: {
                try {
                    StatManager.getInstance().newEvent("device_decoder_info")
                            .putString(Key.SID, SessionInfo.sessionId)
                            .putString(Key.K0, value1)
                            .sendWithoutFlush();
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
            break;
            case 80117: {
                try {
                    // Unboxing cast: the object must be an Integer. Any other type, or null,
                    // throws, and the catch logs it.
                    int res = (int) object;
                    StatManager.getInstance().newEvent("oboe_latency")
                            .putString(Key.SID, SessionInfo.sessionId)
                            .putString(Key.CTIME, ctime)
                            .putString(Key.K0, value1)
                            .putInt(Key.K1, res)
                            .sendWithoutFlush();
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
            break;
            case 80096: {
                try {
                    // The object is cast to int directly as K0, and the payload string is not
                    // used.
                    StatManager.getInstance().newEvent("cb_audio_underrun")
                            .putString(Key.SID, SessionInfo.sessionId)
                            .putString(Key.CTIME, ctime)
                            .putInt(Key.K0, (int) object)
                            .sendWithoutFlush();
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
            break;
            case 80118: {
                try {
                    int res = (int) object;
                    StatManager.getInstance().newEvent("jni_audio_underrun")
                            .putString(Key.SID, SessionInfo.sessionId)
                            .putString(Key.CTIME, ctime)
                            .putString(Key.K0, value1)
                            .putInt(Key.K1, res)
                            .sendWithoutFlush();
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
            break;
            case 80116: {
                try {
                    // String.valueOf keeps a null object as "null" rather than failing.
                    String res = String.valueOf(object);
                    StatManager.getInstance().newEvent("oboe_log")
                            .putString(Key.SID, SessionInfo.sessionId)
                            .putString(Key.CTIME, ctime)
                            .putString(Key.K0, value1)
                            .putString(Key.K1, res).sendWithoutFlush();
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
            break;
            case 80129: {
                try {
                    // Needs a long[] of at least four elements, copied into K0 to K3 with no
                    // client time.
                    long[] res = (long[]) object;
                    StatManager.getInstance().newEvent("network_change")
                            .putString(Key.SID, SessionInfo.sessionId)
                            .putLong(Key.K0, res[0])
                            .putLong(Key.K1, res[1])
                            .putLong(Key.K2, res[2])
                            .putLong(Key.K3, res[3])
                            .sendWithoutFlush();
                } catch (Exception e) {
                    Logger.error(e);
                }
                break;
            }
            case 80110: {
                try {
                    // The event name itself comes from the payload's K0 field, and K1 to K9 are
                    // copied by key name as in the 80099 case. After this block, control runs on
                    // into default, which only breaks.
                    JSONObject pingjson = JSON.parseObject(value1);
                    StatManager.getInstance().newEvent(pingjson.getString(Key.K0.keyStr))
                            .putString(Key.SID, SessionInfo.sessionId)
                            .putString(Key.CTIME, ctime)
                            .putString(Key.K1, pingjson.getString(Key.K1.keyStr))
                            .putString(Key.K2, pingjson.getString(Key.K2.keyStr))
                            .putString(Key.K3, pingjson.getString(Key.K3.keyStr))
                            .putString(Key.K4, pingjson.getString(Key.K4.keyStr))
                            .putString(Key.K5, pingjson.getString(Key.K5.keyStr))
                            .putString(Key.K6, pingjson.getString(Key.K6.keyStr))
                            .putString(Key.K7, pingjson.getString(Key.K7.keyStr))
                            .putString(Key.K8, pingjson.getString(Key.K8.keyStr))
                            .putString(Key.K9, pingjson.getString(Key.K9.keyStr))
                            .sendWithoutFlush();
                } catch (Exception e) {
                    Logger.error(e);
                }

            }
            default:
                break;
        }
    }

    /**
     * Starts a new timing baseline: the reconnect count goes to 0 and startTime becomes the
     * current uptime. reconnectStartTime and stopTime are not changed, so a reconnect still being
     * timed carries over.
     */
    public void reset() {
        reconnectCount = 0;
        startTime = SystemClock.uptimeMillis();
    }

    /**
     * Parameters are final so the anonymous Runnable can capture them. handleCallback then runs
     * inside the task handed to StatManager.postTask rather than directly in this call.
     */
    public void postCallback(final int type, final String value, final Object object) {
        StatManager.getInstance().postTask(new Runnable() {
            @Override
            public void run() {
                handleCallback(type, value, object);
            }
        });
    }

    /**
     * Must be called before the stop callback (type 80075) for its K0 cost to be measured from the
     * stop request.
     */
    public void markStopTime() {
        stopTime = SystemClock.uptimeMillis();
    }
}
