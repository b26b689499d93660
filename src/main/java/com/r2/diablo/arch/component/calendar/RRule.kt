/*
 * Models a recurrence rule (frequency, interval, end condition, optional weekday or month-day
 * filters) and converts it between three forms. fromJson and toJson map it to a fastjson object
 * whose byDay is a comma-joined string. toRRuleString validates the rule and builds an iCalendar
 * RRULE value. writeToParcel and RRuleCreator move it across Android parcels, so they must keep
 * the same field order and the same 0/1 presence flags, or values land in the wrong fields.
 */
package com.r2.diablo.arch.component.calendar

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.alibaba.fastjson.JSONObject

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * RRULE规则类，用于重复事件的频率和结束条件设置
 * 支持从JSON解析和编码为RRULE格式字符串
 */
@Keep
data class RRule(
    val frequency: RRuleFrequency = RRuleFrequency.DAILY,
    val interval: Int = 1,
    val endCondition: RRuleEndCondition = RRuleEndCondition.NEVER,
    val count: Int? = null,
    val until: Long? = null,
    val byDay: List<Int>? = null,
    val byMonthDay: Int? = null
) : Parcelable {
    
    companion object {
        /**
         * 从JSON对象创建RRule实例，解析失败时返回null
         */
        fun fromJson(jsonObject: JSONObject?): RRule? {
            // A null input yields null without touching the parser.
            if (jsonObject == null) return null
            
            // Any failure, such as an unknown enum name, a missing frequency or endCondition, or a
            // non-numeric byDay entry, lands in the catch and yields null. For example, byDay
            // "2,4" parses to [2, 4], while an empty string becomes null.
            return try {
                RRule(
                    frequency = RRuleFrequency.valueOf(jsonObject.getString("frequency")),
                    interval = jsonObject.getIntValue("interval"),
                    endCondition = RRuleEndCondition.valueOf(jsonObject.getString("endCondition")),
                    count = jsonObject.getInteger("count"),
                    until = jsonObject.getLong("until"),
                    byDay = jsonObject.getString("byDay")?.takeIf { it.isNotEmpty() }?.split(",")?.map { it.toInt() },
                    byMonthDay = jsonObject.getInteger("byMonthDay")
                )
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
        
        /**
         * Parcelable Creator
         */
        @JvmField
        val CREATOR: Parcelable.Creator<RRule> = RRuleCreator()
    }
    
    /**
     * 转换为JSON对象
     */
    fun toJson(): JSONObject {
        // Uses the same keys that fromJson reads, and joins byDay with commas so that fromJson's
        // split rebuilds the list. Null fields are stored as null values.
        val json = JSONObject()
        json["frequency"] = frequency.name
        json["interval"] = interval
        json["endCondition"] = endCondition.name
        json["count"] = count
        json["until"] = until
        json["byDay"] = byDay?.joinToString(",")
        json["byMonthDay"] = byMonthDay
        return json
    }
    
    /**
     * 编码为RRULE格式字符串，规则无效时返回null
     */
    fun toRRuleString(): String? {
        // DAILY频率 + 无间隔 + 无结束条件
        if (frequency == RRuleFrequency.DAILY && interval == 0 && endCondition == RRuleEndCondition.NEVER) {
            return null
        }
        
        // 无效的间隔
        if (interval < 1) {
            // Any interval below 1 is rejected, so 1 is the smallest interval emitted, and it is
            // left implicit.
            return null
        }
        
        // COUNT模式但count无效
        if (endCondition == RRuleEndCondition.COUNT && (count == null || count <= 0)) {
            return null
        }
        
        // UNTIL模式但until无效
        if (endCondition == RRuleEndCondition.UNTIL && until == null) {
            return null
        }
        
        // 矛盾的组合：COUNT模式但同时设置了until
        if (endCondition == RRuleEndCondition.COUNT && until != null) {
            // UNTIL mode is not checked for a set count; in that case the count is simply not
            // written below.
            return null
        }
        
        // MONTHLY频率的无效日期
        if (frequency == RRuleFrequency.MONTHLY && byMonthDay != null && (byMonthDay < 1 || byMonthDay > 31)) {
            return null
        }
        
        // Parts are joined with ';' in the order added: FREQ, INTERVAL, COUNT or UNTIL, BYDAY,
        // BYMONTHDAY.
        val parts = mutableListOf<String>()
        
        // FREQ (always present)
        parts.add("FREQ=${frequency.name}")
        
        // INTERVAL (optional, only when > 1)
        if (interval > 1) {
            parts.add("INTERVAL=$interval")
        }
        
        // Ending conditions
        when (endCondition) {
            RRuleEndCondition.COUNT -> {
                count?.let { parts.add("COUNT=$it") }
            }
            RRuleEndCondition.UNTIL -> {
                // until is read as epoch milliseconds and formatted in UTC, so 0 becomes
                // 19700101T000000Z.
                until?.let {
                    // RRULE UNTIL format: YYYYMMDDTHHMMSSZ (basic format with Z suffix)
                    val format = SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US)
                    format.timeZone = TimeZone.getTimeZone("UTC")
                    val untilStr = format.format(Date(it))
                    parts.add("UNTIL=$untilStr")
                }
            }
            else -> { /* No end condition */ }
        }
        
        // BYDAY (only for WEEKLY frequency)
        if (frequency == RRuleFrequency.WEEKLY) {
            byDay?.let {
                if (it.isNotEmpty()) {
                    // Day numbers run from 1 for Sunday to 7 for Saturday, and other values are
                    // dropped. If none remain, no BYDAY part is added. For example, WEEKLY with
                    // interval 2, COUNT 5 and byDay [2, 4] gives
                    // FREQ=WEEKLY;INTERVAL=2;COUNT=5;BYDAY=MO,WE.
                    val days = it.mapNotNull { day ->
                        when (day) {
                            1 -> "SU"
                            2 -> "MO"
                            3 -> "TU"
                            4 -> "WE"
                            5 -> "TH"
                            6 -> "FR"
                            7 -> "SA"
                            else -> null
                        }
                    }
                    if (days.isNotEmpty()) {
                        parts.add("BYDAY=${days.joinToString(",")}")
                    }
                }
            }
        }
        
        // BYMONTHDAY (only for MONTHLY frequency)
        if (frequency == RRuleFrequency.MONTHLY) {
            // byMonthDay was range-checked to 1..31 above, and it is ignored for other
            // frequencies.
            byMonthDay?.let { parts.add("BYMONTHDAY=$it") }
        }
        
        return parts.joinToString(";")
    }
    
    /**
     * Parcelable Creator实现
     */
    class RRuleCreator : Parcelable.Creator<RRule> {
        override fun createFromParcel(parcel: Parcel): RRule {
            // Named arguments are evaluated in the order written, which matches writeToParcel.
            // Each nullable field reads its 0/1 flag first and reads a value only when the flag is
            // nonzero. A null frequency or endCondition string throws here.
            return RRule(
                frequency = RRuleFrequency.valueOf(parcel.readString()!!),
                interval = parcel.readInt(),
                endCondition = RRuleEndCondition.valueOf(parcel.readString()!!),
                count = if (parcel.readInt() == 0) null else parcel.readInt(),
                until = if (parcel.readInt() == 0) null else parcel.readLong(),
                byDay = if (parcel.readInt() == 0) null else {
                    // byDay is stored as a flag, then its size, then that many ints.
                    val size = parcel.readInt()
                    ArrayList<Int>(size).apply { repeat(size) { add(parcel.readInt()) } }
                },
                byMonthDay = if (parcel.readInt() == 0) null else parcel.readInt()
            )
        }
        
        override fun newArray(size: Int): Array<RRule?> {
            return arrayOfNulls(size)
        }
    }
    
    override fun describeContents(): Int = 0
    
    /**
     * This field order is the wire format that createFromParcel reads back, so reordering or
     * adding a field must change both.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(frequency.name)
        parcel.writeInt(interval)
        parcel.writeString(endCondition.name)
        
        if (count == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(count)
        }
        
        if (until == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(until)
        }
        
        if (byDay == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(byDay.size)
            byDay.forEach { parcel.writeInt(it) }
        }
        
        if (byMonthDay == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(byMonthDay)
        }
    }
}
