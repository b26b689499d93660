package cn.gardero.im.core.entity.message.data;

import android.os.Parcelable;

/**
 * Base class of the message payloads; each subclass writes its own Parcel layout and CREATOR.
 */
public abstract class MessageData implements Cloneable, Parcelable {

    public MessageData() {
    }
}
