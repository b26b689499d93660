// Stand-in for the Honor system-diagnosis kit (com.hihonor.mcs.system.diagnosis): a payload the
// diagnosis service delivers to an ICallbackPayload, carried as a Bundle.
package com.hihonor.mcs.system.diagnosis.core;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class CallbackPayload implements Parcelable {
    private final Bundle data;

    public CallbackPayload(Bundle data) {
        this.data = data == null ? new Bundle() : data;
    }

    protected CallbackPayload(Parcel in) {
        this(in.readBundle(CallbackPayload.class.getClassLoader()));
    }

    public Bundle getData() {
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(data);
    }

    public static final Creator<CallbackPayload> CREATOR = new Creator<CallbackPayload>() {
        @Override
        public CallbackPayload createFromParcel(Parcel in) {
            return new CallbackPayload(in);
        }

        @Override
        public CallbackPayload[] newArray(int size) {
            return new CallbackPayload[size];
        }
    };
}
