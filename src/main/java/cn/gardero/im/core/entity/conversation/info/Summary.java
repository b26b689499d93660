/*
 * Carries a conversation's last message and moves it through a Parcel, which writes and reads the
 * MessageInfo as a nested Parcelable using that class's loader.
 */
package cn.gardero.im.core.entity.conversation.info;

import android.os.Parcel;
import android.os.Parcelable;

import cn.gardero.im.core.entity.MessageInfo;

/**
 * What a conversation row shows of its content: the last message.
 */
public class Summary implements Cloneable, Parcelable {
    public MessageInfo lastMessage;

    public Summary() {
    }

    protected Summary(Parcel in) {
        lastMessage = in.readParcelable(MessageInfo.class.getClassLoader());
    }

    @Override
    public Summary clone() {
        Summary clone = new Summary();
        // Copies only the reference, so the clone and the source share one MessageInfo and a
        // change to it shows in both.
        clone.lastMessage = lastMessage;
        return clone;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(lastMessage, flags);
    }

    public static final Creator<Summary> CREATOR = new Creator<Summary>() {
        @Override
        public Summary createFromParcel(Parcel in) {
            return new Summary(in);
        }

        @Override
        public Summary[] newArray(int size) {
            return new Summary[size];
        }
    };
}
