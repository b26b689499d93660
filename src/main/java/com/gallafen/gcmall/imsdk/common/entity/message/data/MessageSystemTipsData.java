/*
 * Carries the text of a system tip message and moves it across an Android Parcel as a single
 * string. The Parcel constructor reads back exactly what writeToParcel writes, and CREATOR
 * rebuilds instances through that constructor.
 */
package com.gallafen.gcmall.imsdk.common.entity.message.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

/**
 * @Desc: 系统文本消息
 */
@Keep
public class MessageSystemTipsData extends MessageData {
    /**
     * Null after the no-argument constructor, and it can come back null from a parcel if null was
     * written.
     */
    public String content;

    public MessageSystemTipsData() {
    }

    protected MessageSystemTipsData(Parcel in) {
        content = in.readString();
    }

    public static final Parcelable.Creator<MessageSystemTipsData> CREATOR =
        new Parcelable.Creator<MessageSystemTipsData>() {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public MessageSystemTipsData createFromParcel(Parcel source) {
                // If InstrumentAPI.support reports that the static $surgeonFlag handles this key,
                // the call and its arguments go there and that result is returned instead of the
                // body. The same guard opens every method in this class.
                if (InstrumentAPI.support($surgeonFlag, "450736182")) {
                    return (MessageSystemTipsData) $surgeonFlag.surgeon$dispatch("450736182", new Object[]{this, source});
                }
                return new MessageSystemTipsData(source);
            }

            @Override
            public MessageSystemTipsData[] newArray(int size) {
                if (InstrumentAPI.support($surgeonFlag, "1054778693")) {
                    return (MessageSystemTipsData[]) $surgeonFlag.surgeon$dispatch("1054778693", new Object[]{this, size});
                }
                return new MessageSystemTipsData[size];
            }
        };

    @Override
    public int describeContents() {
        if (InstrumentAPI.support($surgeonFlag, "-1733827402")) {
            return (int) $surgeonFlag.surgeon$dispatch("-1733827402", new Object[]{this});
        }
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (InstrumentAPI.support($surgeonFlag, "-1663065387")) {
            $surgeonFlag.surgeon$dispatch("-1663065387", new Object[]{this, dest, flags});
            return;
        }
        // Only content is written, so the parcel holds one string, which the Parcel constructor
        // reads back.
        dest.writeString(content);
    }

    private static transient ISurgeon $surgeonFlag;
}
