/*
 * Calendar-based date helpers that measure day and year differences between instants and format
 * timestamps, either with a chosen pattern or relative to now. daysBetweenCalendars is the core:
 * daysBetweenMillis, isSameDay and isToday all reduce to it, and formatRelativeDate combines it
 * with yearsBetween to pick one of the shared formats. Each public method first asks InstrumentAPI
 * whether the surgeon hook supports its key. If it does, the method returns whatever the hook's
 * dispatch yields instead of running its body.
 */
package com.r2.diablo.arch.library.base.util;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
    private static transient ISurgeon $surgeonFlag;

    /**
     * Shared formatter instances; formatRelativeDate uses timeFormat, monthDayFormat and
     * yearMonthDayFormat, and any of them can be handed to formatTime.
     */
    public static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    public static final SimpleDateFormat monthDayFormat = new SimpleDateFormat("M-d");
    public static final SimpleDateFormat monthDayTimeFormat = new SimpleDateFormat("M-d  HH:mm");

    public static final SimpleDateFormat yearMonthDayFormat = new SimpleDateFormat("yyyy-M-d");
    public static final SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public static final SimpleDateFormat yearMonthDayTimeFormat = new SimpleDateFormat("yyyy-M-d  HH:mm");
    public static final SimpleDateFormat isoDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd  HH:mm");

    public static final SimpleDateFormat fullDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public static int daysBetweenMillis(long time1, long time2) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "959760814")) {
            return (Integer) surgeon.surgeon$dispatch("959760814", new Object[]{time1, time2});
        }
        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        cal1.setTimeInMillis(time1);
        cal2.setTimeInMillis(time2);
        return daysBetweenCalendars(cal1, cal2);
    }

    /**
     * Returns cal1's calendar day minus cal2's, positive when cal1 is later; only YEAR and
     * DAY_OF_YEAR are read, so time of day never matters.
     */
    public static int daysBetweenCalendars(Calendar cal1, Calendar cal2) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1629544464")) {
            return (Integer) surgeon.surgeon$dispatch("1629544464", new Object[]{cal1, cal2});
        }
        int daysJan1st1 = cal1.get(Calendar.DAY_OF_YEAR);
        int daysJan1st2 = cal2.get(Calendar.DAY_OF_YEAR);
        int year1 = cal1.get(Calendar.YEAR);
        int year2 = cal2.get(Calendar.YEAR);

        if (year1 == year2) {
            return daysJan1st1 - daysJan1st2;
        } else {
            // 跨年时计入之前各年的闰日
            int leapDays1 = (year1 - 1) / 4 - (year1 - 1) / 100 + (year1 - 1) / 400;
            int leapDays2 = (year2 - 1) / 4 - (year2 - 1) / 100 + (year2 - 1) / 400;
            // Each side becomes a day count from a fixed origin, so the difference stays exact
            // across leap years, e.g. 2024-01-01 (day 1) against 2023-12-31 (day 365): both leap
            // counts are 490, giving 2023*365+490+1 - 2022*365-490-365 = 1.
            return (year1 - 1) * 365 + leapDays1 + daysJan1st1 - (year2 - 1) * 365 - leapDays2 - daysJan1st2;
        }
    }

    /**
     * Compares calendar years only, so 2023-12-31 and 2024-01-01 count as one year apart.
     */
    public static int yearsBetween(Calendar cal1, Calendar cal2) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1733920855")) {
            return (Integer) surgeon.surgeon$dispatch("1733920855", new Object[]{cal1, cal2});
        }
        return cal1.get(Calendar.YEAR) - cal2.get(Calendar.YEAR);
    }

    public static String formatTime(long timeMillis, SimpleDateFormat format) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1231098037")) {
            return (String) surgeon.surgeon$dispatch("1231098037", new Object[]{timeMillis, format});
        }
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeMillis);
        return format.format(cal.getTime());
    }

    /**
     * Same day gives HH:mm, a difference of one day gives the fixed label "昨天", another day in the
     * current year gives month-day, and anything else gives year-month-day; future timestamps
     * yield a negative difference and fall into the date branches.
     */
    public static String formatRelativeDate(long timeMillis) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2126995855")) {
            return (String) surgeon.surgeon$dispatch("2126995855", new Object[]{timeMillis});
        }
        Calendar today = Calendar.getInstance();
        Calendar specifiedCal = Calendar.getInstance();
        specifiedCal.setTimeInMillis(timeMillis);

        int dayDiff = daysBetweenCalendars(today, specifiedCal);

        Date date = specifiedCal.getTime();

        if (dayDiff == 0) {
            return timeFormat.format(date);
        } else if (dayDiff == 1) {
            return "昨天";
        } else {
            int yearsDiff = yearsBetween(today, specifiedCal);
            if (yearsDiff == 0) {
                return monthDayFormat.format(date);
            } else {
                return yearMonthDayFormat.format(date);
            }
        }
    }

    /**
     * Compares calendar days rather than a 24-hour span: 23:59 and 00:01 the next morning are
     * different days.
     */
    public static boolean isSameDay(long time1, long time2) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-434383453")) {
            return (Boolean) surgeon.surgeon$dispatch("-434383453", new Object[]{time1, time2});
        }
        return daysBetweenMillis(time1, time2) == 0;
    }

    public static boolean isToday(long time) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-592166348")) {
            return (Boolean) surgeon.surgeon$dispatch("-592166348", new Object[]{time});
        }
        return isSameDay(time, System.currentTimeMillis());
    }

}
