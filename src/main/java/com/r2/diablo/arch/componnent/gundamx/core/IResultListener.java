/*
 * Abstract callback that carries a result Bundle and can be written to a Parcel. A subclass
 * implements onResult, the result is stored with setResultBundle, and performOnResult delivers it.
 */
package com.r2.diablo.arch.componnent.gundamx.core;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public abstract class IResultListener implements Parcelable {
    private Bundle mResultBundle;

    public IResultListener() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Bundle getResultBundle() {
        return mResultBundle;
    }

    //钩子方法，业务方法，用来接受处理结果
    public abstract void onResult(Bundle result);

    /**
     * Passes the stored bundle unchanged, which is null if nothing was set.
     */
    public void performOnResult() {
        onResult(mResultBundle);
    }

    public void setResultBundle(Bundle resultBundle) {
        this.mResultBundle = resultBundle;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(mResultBundle);
    }


    /**
     * Reads the bundle back in the same order writeToParcel wrote it.
     */
    private IResultListener(Parcel source) {
        mResultBundle = source.readBundle();
    }
}
