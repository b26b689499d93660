/*
 * Holds one calendar reminder and converts it among three forms: a ContentValues row for the
 * Android calendar provider, a fastjson object, and Parcel data. The constructor's init block
 * passes startTime and endTime through truncateToSecond. Values set later through the properties,
 * as fromJson does, skip that step. Both the provider row and the JSON output use effectiveEndTime
 * instead of the raw endTime, so a missing end becomes a derived one.
 */
package com.r2.diablo.arch.component.calendar

import android.content.ContentValues
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.annotation.JSONField

/**
 * 描述 ： 提醒事件数据类
 */
@Keep
data class ReminderEvent @JvmOverloads constructor(
    var title: String? = "",
    var description: String? = "",
    var startTime: Long? = 0,
    var endTime: Long? = null,
    var location: String? = "",
    var id: Long? = 0,
    var accountName: String? = "",
    var accountType: String? = "",

    @JSONField(serialize = false)
    var rrule: RRule? = null,

    var isAllDay: Boolean? = false,
    var reminderMinutes: Int? = null
) : Parcelable {

    init {
        this.startTime = truncateToSecond(this.startTime)
        this.endTime = truncateToSecond(this.endTime)
    }

    /**
     * Builds a row for the calendar provider's events table. calendar_id comes from id, the
     * timezone is fixed, and dtend is never null because it comes from effectiveEndTime.
     */
    fun mapToContentValues(): ContentValues {
        return ContentValues().apply {
            put("title", title)
            put("description", description)
            put("eventTimezone", "Asia/Shanghai")
            put("calendar_id", id)
            put("hasAlarm", 1)
            rrule?.run {
                // An rrule whose string form is null is stored as an empty string instead of being
                // left out.
                put("rrule", this.toRRuleString() ?: "")
            }
            // A null or blank location leaves eventLocation unset instead of writing an empty
            // value.
            if (!location.isNullOrBlank()) {
                put("eventLocation", location)
            }
            put("accessLevel", 0)
            put("guestsCanModify", 1)
            put("dtstart", startTime)
            put("dtend", effectiveEndTime)
            put("allDay", if (isAllDay == true) 1 else 0)
        }
    }

    /**
     * endTime is exported as the derived effectiveEndTime, so a null end comes out as the start
     * plus one hour.
     */
    fun toJsonObject(): JSONObject {
        val jsonObject = JSONObject()
        jsonObject["title"] = title
        jsonObject["description"] = description
        jsonObject["startTime"] = startTime
        jsonObject["endTime"] = effectiveEndTime
        jsonObject["location"] = location
        jsonObject["id"] = id
        jsonObject["accountName"] = accountName
        jsonObject["accountType"] = accountType
        jsonObject["rrule"] = rrule?.toJson()
        jsonObject["isAllDay"] = isAllDay
        jsonObject["reminderMinutes"] = reminderMinutes
        return jsonObject
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<ReminderEvent> = ReminderEventCreator()


        /**
         * Starts from default values and assigns each field afterwards, so the init-time
         * truncation does not touch these times. rrule is not read, and reminderMinutes stays null
         * when the key is absent.
         */
        fun fromJson(jsonObject: JSONObject): ReminderEvent{
            return ReminderEvent().apply {
                title = jsonObject.getString("title")
                description = jsonObject.getString("description")
                startTime = jsonObject.getLong("startTime")
                endTime = jsonObject.getLong("endTime")
                location = jsonObject.getString("location")
                id = jsonObject.getLong("id")
                accountName = jsonObject.getString("accountName")
                accountType = jsonObject.getString("accountType")
                isAllDay = jsonObject.getBoolean("isAllDay")
                if(jsonObject.containsKey("reminderMinutes")){
                    reminderMinutes = jsonObject.getIntValue("reminderMinutes")
                }
            }
        }
    }

    // One hour after the start when no end is set; never earlier than one minute after the start
    val effectiveEndTime: Long
        get() {
            // Worked cases: start 1000 with no end gives 3601000; start 1000 with end 500 gives
            // 61000; an end equal to the start is returned unchanged.
            var endTime = endTime?:0
            if (endTime == 0L) {
                endTime = (startTime ?: 0) + 60 * 60 * 1000
            }
            if (endTime < (startTime ?: 0)) {
                endTime = (startTime ?: 0) + 60 * 1000
            }
            return endTime
        }

    /**
     * A null end counts as 0, so an event with no explicit end fails this check whenever startTime
     * is non-negative, even though effectiveEndTime would supply an end.
     */
    fun checkTime(): Boolean {
        return (endTime?:0) > (startTime?:0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Each nullable field is written as an int flag, 0 for null or 1 for present, followed by its
     * value. createFromParcel reads in exactly this order, so the two must change together.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(description)
        if (startTime == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(startTime!!)
        }
        if (endTime == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(endTime!!)
        }
        parcel.writeString(location)
        if (id == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(id!!)
        }
        parcel.writeString(accountName)
        parcel.writeString(accountType)
        if (rrule == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            rrule!!.writeToParcel(parcel, flags)
        }
        if (isAllDay == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The Boolean travels as an int, 1 for true and 0 for false.
            parcel.writeInt(if (isAllDay!!) 1 else 0)
        }

        if (reminderMinutes == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(reminderMinutes!!)
        }
    }

    class ReminderEventCreator : Parcelable.Creator<ReminderEvent> {
        override fun createFromParcel(parcel: Parcel): ReminderEvent {
            // Arguments are read in constructor parameter order, matching writeToParcel. Building
            // through the constructor reruns the init truncation on the restored times.
            return ReminderEvent(
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readLong(),
                if (parcel.readInt() == 0) null else parcel.readLong(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readLong(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else RRule.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else if (parcel.readInt() != 0) true else false,
                if(parcel.readInt() == 0) null else parcel.readInt()
            )
        }

        /**
         * Returns an array of nulls for the Parcel framework to fill.
         */
        override fun newArray(size: Int): Array<ReminderEvent?> {
            return arrayOfNulls(size)
        }
    }
}
