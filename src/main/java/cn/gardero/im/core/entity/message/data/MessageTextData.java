/*
 * Holds a plain text message's content and moves it through an Android Parcel. writeToParcel
 * writes the one string, and the protected Parcel constructor, used by CREATOR.createFromParcel,
 * reads it back. Every Parcelable method lets the ISurgeon in $surgeonFlag handle the call through
 * surgeon$dispatch whenever InstrumentAPI.support accepts its key.
 */
package cn.gardero.im.core.entity.message.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

@Keep
public class MessageTextData extends MessageData {
    private static transient ISurgeon $surgeonFlag;

    public static final Parcelable.Creator<MessageTextData> CREATOR = new Parcelable.Creator<MessageTextData>() {
        private static transient ISurgeon $surgeonFlag;

        @Override
        public MessageTextData createFromParcel(Parcel source) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "-896234773")) {
                return (MessageTextData) surgeon.surgeon$dispatch("-896234773", new Object[]{this, source});
            }
            return new MessageTextData(source);
        }

        @Override
        public MessageTextData[] newArray(int size) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "-1225177094")) {
                return (MessageTextData[]) surgeon.surgeon$dispatch("-1225177094", new Object[]{this, size});
            }
            return new MessageTextData[size];
        }
    };
    /**
     * Starts as an empty string, so the no-argument constructor gives non-null content.
     */
    public String content = "";

    public MessageTextData() {

    }

    /**
     * Stores the argument as given, including null.
     */
    public MessageTextData(String content) {
        this.content = content;
    }

    protected MessageTextData(Parcel in) {
        // Replaces the empty default with whatever was written, which may be null.
        this.content = in.readString();
    }

    @Override
    public int describeContents() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-681111929")) {
            return (Integer) surgeon.surgeon$dispatch("-681111929", new Object[]{this});
        }
        // 0 because the parcel holds only a string.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1403964124")) {
            surgeon.surgeon$dispatch("-1403964124", new Object[]{this, dest, flags});
            return;
        }
        dest.writeString(this.content);
    }
}
