/*
 * Holds a system tip message's single text field and carries it across an Android Parcel.
 * writeToParcel writes content and the protected Parcel constructor, reached from
 * CREATOR.createFromParcel, reads it back. Each method first offers the call to surgeon$dispatch
 * when InstrumentAPI.support accepts the ISurgeon in $surgeonFlag for that key.
 */
package cn.gardero.im.core.entity.message.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

@Keep
public class MessageSystemTipsData extends MessageData {
    private static transient ISurgeon $surgeonFlag;

    public static final Parcelable.Creator<MessageSystemTipsData> CREATOR = new Parcelable.Creator<MessageSystemTipsData>() {
        private static transient ISurgeon $surgeonFlag;

        @Override
        public MessageSystemTipsData createFromParcel(Parcel source) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "-504184073")) {
                return (MessageSystemTipsData) surgeon.surgeon$dispatch("-504184073", new Object[]{this, source});
            }
            return new MessageSystemTipsData(source);
        }

        @Override
        public MessageSystemTipsData[] newArray(int size) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "-1793939910")) {
                return (MessageSystemTipsData[]) surgeon.surgeon$dispatch("-1793939910", new Object[]{this, size});
            }
            return new MessageSystemTipsData[size];
        }
    };
    public String content;

    /**
     * Leaves content null, because the field has no initializer.
     */
    public MessageSystemTipsData() {

    }

    /**
     * Reads the one string written by writeToParcel; a null written there comes back null.
     */
    protected MessageSystemTipsData(Parcel in) {
        this.content = in.readString();
    }

    @Override
    public int describeContents() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-965369363")) {
            return (Integer) surgeon.surgeon$dispatch("-965369363", new Object[]{this});
        }
        // 0 because only a string is written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "301668990")) {
            surgeon.surgeon$dispatch("301668990", new Object[]{this, dest, flags});
            return;
        }
        // The only value in the parcel, so anything added must be appended on both sides in the
        // same order.
        dest.writeString(this.content);
    }
}
