/*
 * Carries one required and two optional scope strings across a Parcel, with isValid reporting
 * whether the required scope is present.
 */
package com.kwai.auth.login.kwailogin.applogin;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

@Keep
public class AuthScopes implements Parcelable {
    /**
     * Used by Android to rebuild instances, delegating to the Parcel constructor.
     */
    public static final Parcelable.Creator<AuthScopes> CREATOR = new Parcelable.Creator<AuthScopes>() {
        @Override
        public AuthScopes createFromParcel(Parcel parcel) {
            return new AuthScopes(parcel);
        }

        @Override
        public AuthScopes[] newArray(int size) {
            return new AuthScopes[size];
        }
    };
    @Nullable
    public String mScopeOptional0;
    @Nullable
    public String mScopeOptional1;
    @Nullable
    public String mScopeRequired;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the read order in the Parcel constructor, or the fields swap.
        dest.writeString(this.mScopeRequired);
        dest.writeString(this.mScopeOptional0);
        dest.writeString(this.mScopeOptional1);
    }

    protected AuthScopes(Parcel in) {
        this.mScopeRequired = in.readString();
        this.mScopeOptional0 = in.readString();
        this.mScopeOptional1 = in.readString();
    }

    public AuthScopes() {
    }

    public boolean isValid() {
        // False when the required scope is null or empty, regardless of the optional ones.
        return !TextUtils.isEmpty(this.mScopeRequired);
    }
}
