/*
 * Turns a message timestamp into a chat label measured against the device clock and default time
 * zone. It gives an empty string when the message closely follows the previous one. formatChatTime
 * picks the label by elapsed time, using dayDiff to tell yesterday from earlier days, weekdayName
 * for the weekday and isToday for the last 24 hours.
 */
package app.util;

import android.annotation.SuppressLint;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

@SuppressLint("SimpleDateFormat")
public class MessageTimeFormatter {

	private static transient ISurgeon $surgeonFlag;

	private static SimpleDateFormat defaultFormat = new SimpleDateFormat();

	/**
	 * 格式化消息时间
	 * <pre>
	 * 一天内显示具体时间: 09:21
	 * 昨天的时间显示:  昨天 09:21
	 * 一周内的显示: 	星期三 09:21
	 * 超过一周及以后的显示:  2014年11月9日 21:13
	 * 与上一条消息间隔不超过4分钟时返回空串
	 * </pre>
	 * @param msgTime   当前消息的时间
	 * @param preTime   上一条消息的时间 (如果第一次调用不设置即传入0)
	 */
	public static String formatChatTime(long msgTime, long preTime) {
		// The same InstrumentAPI guard opens each method here, so surgeon$dispatch can take the
		// call instead of the body.
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "-1500836549")) {
			return (String) surgeon.surgeon$dispatch("-1500836549", new Object[]{msgTime, preTime});
		}

		String chatTime = "";
		SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
		// A label is produced only when the gap exceeds 240,000 ms (4 minutes) or preTime is 0;
		// e.g. 10:05:00 after 10:02:00 is 180,000 ms apart and returns "".
		if (msgTime - preTime > 60 * 4 * 1000 || preTime == 0) {
			// 过一周
			if (System.currentTimeMillis() - msgTime > 7 * 24 * 60 * 60 * 1000) {
				// Older than 604,800,000 ms (7 days) gets the full date. The checks run from
				// oldest to newest and each one returns, so later checks see only newer times.
				SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy年M月d日 HH:mm");
				return monthFormat.format(new Date(msgTime));
			}
			// 过两天
			if (System.currentTimeMillis() - msgTime > 2 * 24 * 60 * 60 * 1000) {
				chatTime = weekdayName(msgTime) + " " + timeFormat.format(new Date(msgTime));
				return chatTime;
			}
			// 过一天
			if (System.currentTimeMillis() - msgTime > 24 * 60 * 60 * 1000) {
				// Between 24 and 48 hours, the calendar-day count decides. E.g. now Wednesday
				// 01:00 and the message Monday 23:30 are 25.5 hours apart but 2 days apart, so the
				// weekday is shown.
				int diff = dayDiff(System.currentTimeMillis(), msgTime);
				if (diff == 1) {
					chatTime = "昨天 ";
					chatTime += timeFormat.format(new Date(msgTime));
					return chatTime;
				} else {
					chatTime = weekdayName(msgTime) + " ";
					chatTime += timeFormat.format(new Date(msgTime));
					return chatTime;
				}
			} else {
				// 一天内
				if (isToday(msgTime)) {
					chatTime = timeFormat.format(new Date(msgTime));
					return chatTime;
				} else {
					// A message under 24 hours old that isToday rejects is labelled yesterday.
					chatTime = "昨天 ";
					chatTime += timeFormat.format(new Date(msgTime));
					return chatTime;
				}
			}
		}
		return "";
	}

	public static int dayDiff(long now, long num) {
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "-2215885")) {
			return ((Integer) surgeon.surgeon$dispatch("-2215885", new Object[]{now, num})).intValue();
		}

		// 按本地时区换算成自然日后相减，跨月时也能得到正确的天数差
		TimeZone timeZone = TimeZone.getDefault();
		long dayMillis = 24 * 60 * 60 * 1000L;
		// Adding each instant's own zone offset and dividing by a day turns both into local day
		// numbers. E.g. in UTC+8, 61,200,000 (01:00 on the 2nd) gives 1 and 54,000,000 (23:00 on
		// the 1st) gives 0, a difference of 1.
		int day = (int) ((now + timeZone.getOffset(now)) / dayMillis - (num + timeZone.getOffset(num)) / dayMillis);
		return day;
	}

	private static String weekdayName(long time) {
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "1429562909")) {
			return (String) surgeon.surgeon$dispatch("1429562909", new Object[]{time});
		}

		String weekday = "星期";
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date(time));
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday.
		if (cal.get(Calendar.DAY_OF_WEEK) == 1) {
			weekday += "天";
		}
		if (cal.get(Calendar.DAY_OF_WEEK) == 2) {
			weekday += "一";
		}
		if (cal.get(Calendar.DAY_OF_WEEK) == 3) {
			weekday += "二";
		}
		if (cal.get(Calendar.DAY_OF_WEEK) == 4) {
			weekday += "三";
		}
		if (cal.get(Calendar.DAY_OF_WEEK) == 5) {
			weekday += "四";
		}
		if (cal.get(Calendar.DAY_OF_WEEK) == 6) {
			weekday += "五";
		}
		if (cal.get(Calendar.DAY_OF_WEEK) == 7) {
			weekday += "六";
		}
		return weekday;
	}

	/**
	 * @return true 指定时间戳是否是今天.
	 */
	public static boolean isToday(long timestamp) {
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "-1691769292")) {
			return ((Boolean) surgeon.surgeon$dispatch("-1691769292", new Object[]{timestamp})).booleanValue();
		}

		SimpleDateFormat sdf = new SimpleDateFormat("dd");
		return sdf.format(new Date(timestamp)).equals(sdf.format(new Date(System.currentTimeMillis())));
	}

}
