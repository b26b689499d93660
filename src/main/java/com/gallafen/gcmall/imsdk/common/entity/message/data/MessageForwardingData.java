/*
 * Wraps a list of MessageInfo entries as one message payload and parcels the list element by
 * element through MessageInfo's own Parcelable code. Each Parcel method first yields to a
 * registered hot-fix dispatch.
 */
package com.gallafen.gcmall.imsdk.common.entity.message.data;

import android.os.Parcel;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.gallafen.gcmall.imsdk.common.entity.message.MessageInfo;

import java.util.ArrayList;
import java.util.List;

@Keep
public class MessageForwardingData extends MessageData {
    // 热修复框架按名称注入
    private static transient ISurgeon $surgeonFlag;

    /**
     * Starts as an empty list with the no-argument constructor. The list constructor stores the
     * caller's list reference without copying, so later changes made by the caller show up here.
     */
    public List<MessageInfo> list = new ArrayList<>();

    public MessageForwardingData() {}

    public MessageForwardingData(List<MessageInfo> list) {
        this.list = list;
    }

    /**
     * createTypedArrayList reads the count written by writeTypedList and rebuilds each element
     * with MessageInfo.CREATOR. A list that was null when written comes back as null, not as an
     * empty list.
     */
    protected MessageForwardingData(Parcel in) {
        this.list = in.createTypedArrayList(MessageInfo.CREATOR);
    }

    public static final Creator<MessageForwardingData> CREATOR = new Creator<MessageForwardingData>() {
        private static transient ISurgeon $surgeonFlag;

        @Override
        public MessageForwardingData createFromParcel(Parcel source) {
            if (InstrumentAPI.support($surgeonFlag, "1277868790")) {
                return (MessageForwardingData) $surgeonFlag.surgeon$dispatch("1277868790", new Object[]{this, source});
            }
            return new MessageForwardingData(source);
        }

        @Override
        public MessageForwardingData[] newArray(int size) {
            if (InstrumentAPI.support($surgeonFlag, "522912601")) {
                return (MessageForwardingData[]) $surgeonFlag.surgeon$dispatch("522912601", new Object[]{this, Integer.valueOf(size)});
            }
            return new MessageForwardingData[size];
        }
    };

    @Override
    public int describeContents() {
        if (InstrumentAPI.support($surgeonFlag, "-754320256")) {
            return ((Integer) $surgeonFlag.surgeon$dispatch("-754320256", new Object[]{this})).intValue();
        }
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (InstrumentAPI.support($surgeonFlag, "1764415563")) {
            $surgeonFlag.surgeon$dispatch("1764415563", new Object[]{this, dest,Integer.valueOf(flags)});
            return;
        }
        // writeTypedList writes the element count and then each element; a null entry is written
        // as a marker and read back as null.
        dest.writeTypedList(this.list);
    }
}
