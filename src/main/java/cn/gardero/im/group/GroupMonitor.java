/*
 * Records group operations as business log events through IMBizLogBuilder. Each event is named by
 * an Action constant, with its details under keys such as target_id, k1 to k4, code, message and
 * cost_time. Most methods log one event and return. createGroup and uploadIcon also return a
 * ticket from INDEX and store its start time in startTimeMap. The matching Fail or Success call
 * then removes that entry and logs the elapsed milliseconds as cost_time. The counter and map are
 * static and shared by both operations, so tickets from one operation never equal tickets from the
 * other. Every method first offers its call to the surgeon hook and skips the local body when the
 * hook supports it.
 */
package cn.gardero.im.group;

import cn.gardero.im.common.stat.IMBizLogBuilder;
import cn.gardero.im.model.MemberParam;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class GroupMonitor {

    private static transient ISurgeon $surgeonFlag;
    /**
     * Maps a ticket to its start time in epoch milliseconds. An entry stays until a Fail or
     * Success call with that ticket removes it.
     */
    public static final ConcurrentHashMap<Long, Long> startTimeMap = new ConcurrentHashMap<>();
    /**
     * getAndIncrement hands out 0, 1, 2 and so on, each value once, even when several threads call
     * at the same time.
     */
    public static final AtomicLong INDEX = new AtomicLong(0);

    public static void addGroupAnnouncement(String cid) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1379859473")) {
            surgeon.surgeon$dispatch("1379859473", new Object[]{cid});
            return;
        }
        IMBizLogBuilder.make(Action.ACTION_ADD_GROUP_ANNOUNCEMENT)
                .put("target_id", cid)
                .commit();
    }

    /**
     * Only each member's appUid is logged, as a list under k1. A null memberList logs an empty
     * list.
     */
    public static void addGroupMembers(String cid, List<MemberParam> memberList) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1443419938")) {
            surgeon.surgeon$dispatch("-1443419938", new Object[]{cid, memberList});
            return;
        }
        List<String> uidList = new ArrayList<>();
        if (memberList != null) {
            for (MemberParam memberParam : memberList) {
                uidList.add(memberParam.appUid);
            }
        }
        IMBizLogBuilder.make(Action.ACTION_ADD_GROUP_MEMBER)
                .put("target_id", cid).put("k1", uidList)
                .commit();
    }

    /**
     * Logs the request and opens a timing ticket. Pass the returned value to createGroupFail or
     * createGroupSuccess so they can report cost_time.
     */
    public static long createGroup(String name, String portrait, int membersSize, List<MemberParam> members) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1716099623")) {
            return (Long) surgeon.surgeon$dispatch("-1716099623", new Object[]{name, portrait, membersSize, members});
        }
        List<String> uidList = new ArrayList<>();
        if (members != null) {
            for (MemberParam memberParam : members) {
                uidList.add(memberParam.appUid);
            }
        }

        IMBizLogBuilder.make(Action.ACTION_CREATE_GROUP)
                .put("k1", name)
                .put("k2", portrait)
                .put("k3", membersSize)
                .put("k4", uidList)
                .commit();
        // The start time is read after commit, so the time spent logging this event is not counted
        // in cost_time.
        long v = INDEX.getAndIncrement();
        long t = System.currentTimeMillis();
        startTimeMap.put(v, t);
        return v;
    }

    /**
     * Closes a createGroup ticket on failure and logs the error code and message together with the
     * elapsed time.
     */
    public static void createGroupFail(long v, String name, String portrait, int membersSize, int code, String message) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1900246715")) {
            surgeon.surgeon$dispatch("-1900246715", new Object[]{v, name, portrait, membersSize, code, message});
            return;
        }
        long start;
        // An unknown ticket, or one already closed, falls back to the current time, so cost_time
        // comes out near 0. For example, if createGroup returns ticket 7 at time 1000,
        // createGroupFail(7, ...) at 1420 logs 420, and a second call with 7 logs about 0.
        if (startTimeMap.containsKey(v)) {
            start = startTimeMap.remove(v);
        } else {
            start = System.currentTimeMillis();
        }
        long end = System.currentTimeMillis();
        long costTime = end - start;

        IMBizLogBuilder.make(Action.ACTION_CREATE_GROUP_FAIL)
                .put("k1", name)
                .put("k2", portrait)
                .put("k3", membersSize)
                .put("code", code)
                .put("message", message)
                .put("cost_time", costTime)
                .commit();
    }

    /**
     * Closes a createGroup ticket on success and logs the new conversation id under k4. The timing
     * works as in createGroupFail.
     */
    public static void createGroupSuccess(long v, String name, String portrait, int membersSize, String cid) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1904724545")) {
            surgeon.surgeon$dispatch("1904724545", new Object[]{v, name, portrait, membersSize, cid});
            return;
        }
        long start;
        // This uses the same fallback to the current time when the ticket is not in the map.
        if (startTimeMap.containsKey(v)) {
            start = startTimeMap.remove(v);
        } else {
            start = System.currentTimeMillis();
        }
        long end = System.currentTimeMillis();
        long costTime = end - start;

        IMBizLogBuilder.make(Action.ACTION_CREATE_GROUP_SUCCESS)
                .put("k1", name)
                .put("k2", portrait)
                .put("k3", membersSize)
                .put("k4", cid)
                .put("cost_time", costTime)
                .commit();
    }

    public static void dismissGroup(String cid) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1190966847")) {
            surgeon.surgeon$dispatch("-1190966847", new Object[]{cid});
            return;
        }
        IMBizLogBuilder.make(Action.ACTION_DISMISS_GROUP)
                .put("target_id", cid)
                .commit();
    }

    /**
     * The icon value is logged under k1 exactly as passed.
     */
    public static void modifyGroupIcon(String cid, String icon) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "509949428")) {
            surgeon.surgeon$dispatch("509949428", new Object[]{cid, icon});
            return;
        }
        IMBizLogBuilder.make(Action.ACTION_MODIFY_GROUP_ICON)
                .put("target_id", cid)
                .put("k1", icon)
                .commit();
    }

    /**
     * The new alias goes under k1, next to the group id.
     */
    public static void modifyGroupMemberAlias(String cid, String alias) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-511275409")) {
            surgeon.surgeon$dispatch("-511275409", new Object[]{cid, alias});
            return;
        }
        IMBizLogBuilder.make(Action.ACTION_MODIFY_MEMBER_ALIAS)
                .put("target_id", cid)
                .put("k1", alias)
                .commit();
    }

    public static void quitGroup(String cid) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "745401144")) {
            surgeon.surgeon$dispatch("745401144", new Object[]{cid});
            return;
        }
        IMBizLogBuilder.make(Action.ACTION_QUIT_GROUP)
                .put("target_id", cid)
                .commit();
    }

    /**
     * The removed announcement text goes under k1, next to the group id.
     */
    public static void removeGroupAnnouncement(String cid, String announcement) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1779748656")) {
            surgeon.surgeon$dispatch("1779748656", new Object[]{cid, announcement});
            return;
        }
        IMBizLogBuilder.make(Action.ACTION_REMOVE_GROUP_ANNOUNCEMENT)
                .put("target_id", cid)
                .put("k1", announcement)
                .commit();
    }

    /**
     * Collects appUids the same way addGroupMembers does, so a null list logs an empty uid list.
     */
    public static void removeGroupMembers(String cid, List<MemberParam> pubGroupMembers) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-2105103639")) {
            surgeon.surgeon$dispatch("-2105103639", new Object[]{cid, pubGroupMembers});
            return;
        }
        List<String> uidList = new ArrayList<>();
        if (pubGroupMembers != null) {
            for (MemberParam memberParam : pubGroupMembers) {
                uidList.add(memberParam.appUid);
            }
        }

        IMBizLogBuilder.make(Action.ACTION_REMOVE_GROUP_MEMBER)
                .put("target_id", cid).put("k1", uidList)
                .commit();
    }

    public static void setGroupAnnouncement(String cid, String content) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1963176028")) {
            surgeon.surgeon$dispatch("1963176028", new Object[]{cid, content});
            return;
        }
        IMBizLogBuilder.make(Action.ACTION_SET_GROUP_ANNOUNCEMENT)
                .put("target_id", cid).put("k1", content)
                .commit();
    }

    /**
     * Only the group id is logged, not the extension contents.
     */
    public static void setGroupExtensions(String cid) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1645072155")) {
            surgeon.surgeon$dispatch("-1645072155", new Object[]{cid});
            return;
        }
        IMBizLogBuilder.make(Action.ACTION_SET_GROUP_EXTENSIONS)
                .put("target_id", cid)
                .commit();
    }

    /**
     * The flag is logged as the string "1" for on and "0" for off.
     */
    public static void silenceAll(String cid, boolean silence) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1542162338")) {
            surgeon.surgeon$dispatch("-1542162338", new Object[]{cid, silence});
            return;
        }
        IMBizLogBuilder.make(Action.ACTION_SILENCE_ALL)
                .put("target_id", cid)
                .put("k1", silence ? "1" : "0")
                .commit();
    }

    /**
     * messageId goes under k1, and the on/off flag goes under k2 as "1" or "0".
     */
    public static void stickGroupAnnouncement(String cid, boolean isOn, String messageId) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-939718498")) {
            surgeon.surgeon$dispatch("-939718498", new Object[]{cid, isOn, messageId});
            return;
        }
        IMBizLogBuilder.make(Action.ACTION_STICK_GROUP_ANNOUNCEMENT)
                .put("target_id", cid)
                .put("k1", messageId)
                .put("k2", isOn ? "1" : "0")
                .commit();
    }

    /**
     * Unlike the other per-group events, the conversation id goes under k1 here instead of
     * target_id. The returned ticket comes from the same counter as createGroup tickets and is
     * closed by uploadIconFail or uploadIconSuccess.
     */
    public static long uploadIcon(String cid, String doUrl, int size) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1393201071")) {
            return (Long) surgeon.surgeon$dispatch("-1393201071", new Object[]{cid, doUrl, size});
        }
        IMBizLogBuilder.make(Action.ACTION_UPLOAD_ICON)
                .put("k1", cid)
                .put("k2", doUrl)
                .put("k3", size)
                .commit();
        long v = INDEX.getAndIncrement();
        long t = System.currentTimeMillis();
        startTimeMap.put(v, t);
        return v;
    }

    /**
     * Closes an uploadIcon ticket on failure, logging code and message with the elapsed time.
     */
    public static void uploadIconFail(long v, String cid, String doUrl, int size, int code, String message) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-851161682")) {
            surgeon.surgeon$dispatch("-851161682", new Object[]{v, cid, doUrl, size, code, message});
            return;
        }
        long start;
        // A missing or already consumed ticket gives a cost_time of about 0, as in
        // createGroupFail.
        if (startTimeMap.containsKey(v)) {
            start = startTimeMap.remove(v);
        } else {
            start = System.currentTimeMillis();
        }
        long end = System.currentTimeMillis();
        long costTime = end - start;

        IMBizLogBuilder.make(Action.ACTION_UPLOAD_ICON_FAIL)
                .put("k1", cid)
                .put("k2", doUrl)
                .put("k3", size)
                .put("code", code)
                .put("message", message)
                .put("cost_time", costTime)
                .commit();
    }

    /**
     * Closes an uploadIcon ticket on success and logs only the upload details and cost_time.
     */
    public static void uploadIconSuccess(long v, String cid, String doUrl, int size) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1255626400")) {
            surgeon.surgeon$dispatch("1255626400", new Object[]{v, cid, doUrl, size});
            return;
        }
        long start;
        // This uses the same fallback to the current time for a ticket that is not in the map.
        if (startTimeMap.containsKey(v)) {
            start = startTimeMap.remove(v);
        } else {
            start = System.currentTimeMillis();
        }
        long end = System.currentTimeMillis();
        long costTime = end - start;

        IMBizLogBuilder.make(Action.ACTION_UPLOAD_ICON_SUCCESS)
                .put("k1", cid)
                .put("k2", doUrl)
                .put("k3", size)
                .put("cost_time", costTime)
                .commit();
    }

    /**
     * Holds the event names passed to IMBizLogBuilder.make. The fields are implicitly public
     * static final, and the interface itself is visible only within this package.
     */
    interface Action {

        String ACTION_ADD_GROUP_ANNOUNCEMENT = "action_add_group_announcement";
        String ACTION_ADD_GROUP_MEMBER = "action_add_group_member";
        String ACTION_CREATE_GROUP = "action_create_group";
        String ACTION_CREATE_GROUP_FAIL = "action_create_group_fail";
        String ACTION_CREATE_GROUP_SUCCESS = "action_create_group_success";
        String ACTION_DISMISS_GROUP = "action_dismiss_group";
        String ACTION_MODIFY_GROUP_ICON = "action_modify_group_icon";
        String ACTION_MODIFY_MEMBER_ALIAS = "action_modify_member_alias";
        String ACTION_QUIT_GROUP = "action_quit_group";
        String ACTION_REMOVE_GROUP_ANNOUNCEMENT = "action_remove_group_announcement";
        String ACTION_REMOVE_GROUP_MEMBER = "action_remove_group_member";
        String ACTION_SET_GROUP_ANNOUNCEMENT = "action_set_group_announcement";
        String ACTION_SET_GROUP_EXTENSIONS = "action_set_group_extensions";
        String ACTION_SILENCE_ALL = "action_silence_all";
        String ACTION_STICK_GROUP_ANNOUNCEMENT = "action_stick_group_announcement";
        String ACTION_UPLOAD_ICON = "action_upload_icon";
        String ACTION_UPLOAD_ICON_FAIL = "action_upload_icon_fail";
        String ACTION_UPLOAD_ICON_SUCCESS = "action_upload_icon_success";

    }
}
