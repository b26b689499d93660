/*
 * Wraps a list of MessageInfo objects as one message payload and carries the whole list through an
 * Android Parcel. writeToParcel hands the list to writeTypedList, and the protected Parcel
 * constructor rebuilds it with createTypedArrayList and MessageInfo.CREATOR. Each Parcelable
 * method defers to surgeon$dispatch when InstrumentAPI.support accepts the ISurgeon in
 * $surgeonFlag for its key.
 */
package cn.gardero.im.core.entity.message.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import cn.gardero.im.core.entity.MessageInfo;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.ArrayList;
import java.util.List;

@Keep
public class MessageForwardingData extends MessageData {
    private static transient ISurgeon $surgeonFlag;

    public static final Parcelable.Creator<MessageForwardingData> CREATOR = new Parcelable.Creator<MessageForwardingData>() {
        private static transient ISurgeon $surgeonFlag;

        @Override
        public MessageForwardingData createFromParcel(Parcel source) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1035947275")) {
                return (MessageForwardingData) surgeon.surgeon$dispatch("1035947275", new Object[]{this, source});
            }
            return new MessageForwardingData(source);
        }

        @Override
        public MessageForwardingData[] newArray(int size) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "-222753158")) {
                return (MessageForwardingData[]) surgeon.surgeon$dispatch("-222753158", new Object[]{this, size});
            }
            return new MessageForwardingData[size];
        }
    };
    /**
     * Starts as an empty ArrayList, so an instance made with the no-argument constructor can be
     * iterated before anything is added.
     */
    public List<MessageInfo> list = new ArrayList<>();

    public MessageForwardingData() {
    }

    /**
     * Keeps the caller's list object itself, so later changes to that list are visible here.
     */
    public MessageForwardingData(List<MessageInfo> list) {
        this.list = list;
    }

    protected MessageForwardingData(Parcel in) {
        // Each element is rebuilt through MessageInfo.CREATOR; a list written as null comes back
        // null instead of empty.
        this.list = in.createTypedArrayList(MessageInfo.CREATOR);
    }

    @Override
    public int describeContents() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "14137783")) {
            return (Integer) surgeon.surgeon$dispatch("14137783", new Object[]{this});
        }
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-565817356")) {
            surgeon.surgeon$dispatch("-565817356", new Object[]{this, dest, flags});
            return;
        }
        // Writes a count followed by each element, or -1 for a null list.
        dest.writeTypedList(this.list);
    }
}
