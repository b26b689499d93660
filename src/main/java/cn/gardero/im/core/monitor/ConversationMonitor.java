/*
 * Records conversation-module events through IMBizLogBuilder. Each method builds one record from
 * an Action name, tags it with module "conversation", adds its arguments and commits it. Only list
 * fetching is timed: cvsListFetchStart stores a wall-clock start under a fresh id in startTimeMap.
 * That id must reach cvsListFetchSuccess or cvsListFetchFail, which remove the entry and log
 * cost_time. The other methods keep no state and can run in any order.
 */
package cn.gardero.im.core.monitor;

import cn.gardero.im.common.stat.IMBizLogBuilder;
import cn.gardero.im.core.entity.conversation.ConversationIdentity;
import cn.gardero.im.core.export.constants.ConversationConstants;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class ConversationMonitor {
	public static void createSingleConversation(String targetId) {
		IMBizLogBuilder.make(Action.ACTION_CREATE_SINGLE_CVS)
				.put("module", MODULE_CONVERSATION)
				.put("target_id", targetId)
				.commit();
	}

	private static final String MODULE_CONVERSATION = "conversation";

	/**
	 * Ends a timed fetch with a failure record. An unknown or already-used id falls back to the
	 * current time, so cost_time comes out near 0 instead of throwing.
	 */
	public static void cvsListFetchFail(long requestId, int code, String message) {
		long startTime;
		if (!startTimeMap.containsKey(requestId)) {
			startTime = System.currentTimeMillis();
		}else {
			// Removing the entry frees the slot, so a second report with the same id takes the
			// fallback branch.
			startTime = startTimeMap.remove(requestId);
		}
		long costTime = System.currentTimeMillis() - startTime;

		IMBizLogBuilder.make(Action.ACTION_CVS_LIST_FETCH_FAIL)
				.put("module", MODULE_CONVERSATION)
				.put("cost_time", costTime)
				.put("code", code)
				.put("message", message)
				.commit();
	}

	interface Action {
		String ACTION_CREATE_SINGLE_CVS = "action_create_single_cvs";
		String ACTION_CVS_LIST_FETCH_SUCCESS = "action_cvs_list_fetch_success";
		String ACTION_CVS_LIST_FETCH_FAIL = "action_cvs_list_fetch_fail";
		String ACTION_CVS_LIST_FETCH_START = "action_cvs_list_fetch_start";
		String ACTION_CVS_INIT = "action_cvs_init";
		String ACTION_MODIFY_CVS_POSITION = "action_modify_cvs_position";
		String ACTION_MODIFY_CVS_REMIND_TYPE = "action_modify_cvs_remind_type";
		String ACTION_DELETE_CVS = "action_delete_cvs";
		String ACTION_DSP_LOG = "action_dsp_log";
		String ACTION_CVS_SAVE_DRAFT = "action_cvs_save_draft";
	}

	/**
	 * Logs the start event, then reserves an id and stores the start under it for the matching
	 * result call. If INDEX is not touched elsewhere, the first call returns 0. A success reported
	 * at 1250 ms after a start at 1000 ms logs cost_time 250.
	 */
	public static long cvsListFetchStart() {
		long startTime = System.currentTimeMillis();
		IMBizLogBuilder.make(Action.ACTION_CVS_LIST_FETCH_START)
				.put("module", MODULE_CONVERSATION)
				.commit();
		long requestId = INDEX.getAndIncrement();
		startTimeMap.put(requestId, startTime);
		return requestId;
	}

	/**
	 * Pending fetch starts in epoch milliseconds, keyed by request id; an entry stays until a
	 * success or fail call consumes it.
	 */
	public static final ConcurrentHashMap<Long, Long> startTimeMap = new ConcurrentHashMap<Long, Long>();
	public static final AtomicLong INDEX = new AtomicLong(0);


	public static void cvsListFetchSuccess(long requestId,
			int cvsCount) {
		long startTime;
		if (!startTimeMap.containsKey(requestId)) {
			startTime = System.currentTimeMillis();
		}else {
			startTime = startTimeMap.remove(requestId);
		}
		long costTime = System.currentTimeMillis() - startTime;
		IMBizLogBuilder.make(Action.ACTION_CVS_LIST_FETCH_SUCCESS)
				.put("module", MODULE_CONVERSATION)
				.put("cost_time", costTime)
				.put("k1", cvsCount)
				.commit();
	}

	public static void cvsInit() {
		IMBizLogBuilder.make(Action.ACTION_CVS_INIT)
				.put("module", MODULE_CONVERSATION)
				.commit();
	}

	/**
	 * Position and remind type both go into k1, and only the action name tells them apart. cvsId
	 * must be non-null because its getters are called directly.
	 */
	public static void modifyConversationPosition(
			ConversationIdentity cvsId,
			@ConversationConstants.Position int position) {
		IMBizLogBuilder.make(Action.ACTION_MODIFY_CVS_POSITION)
				.put("module", MODULE_CONVERSATION)
				.put("target_id", cvsId.getTargetId())
				.put("chat_type", cvsId.getChatType())
				.put("k1", position)
				.commit();
	}

	public static void modifyConversationRemindType(
			ConversationIdentity cvsId,
			@ConversationConstants.RemindType int remindType) {
		IMBizLogBuilder.make(Action.ACTION_MODIFY_CVS_REMIND_TYPE)
				.put("module", MODULE_CONVERSATION)
				.put("target_id", cvsId.getTargetId())
				.put("chat_type", cvsId.getChatType())
				.put("k1", remindType)
				.commit();
	}

	public static void deleteConversation(ConversationIdentity cvsId) {
		IMBizLogBuilder.make(Action.ACTION_DELETE_CVS)
				.put("module", MODULE_CONVERSATION)
				.put("target_id", cvsId.getTargetId())
				.put("chat_type", cvsId.getChatType())
				.commit();
	}

	public static void dspLogError(String errorLog, String traceId) {
		IMBizLogBuilder.make(Action.ACTION_DSP_LOG)
				.put("module", MODULE_CONVERSATION)
				.put("k1", errorLog)
				.put("k2", traceId)
				.commit();
	}

	public static void saveDraft() {
		IMBizLogBuilder.make(Action.ACTION_CVS_SAVE_DRAFT)
				.put("module", MODULE_CONVERSATION)
				.commit();
	}
}
