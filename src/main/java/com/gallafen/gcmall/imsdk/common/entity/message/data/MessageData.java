/*
 * Abstract base letting each message payload be handled as one Parcelable, Cloneable type.
 */
package com.gallafen.gcmall.imsdk.common.entity.message.data;

import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public abstract class MessageData implements Cloneable, Parcelable {

    public MessageData() {
    }
}
