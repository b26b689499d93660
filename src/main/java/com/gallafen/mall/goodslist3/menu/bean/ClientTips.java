/*
 * Carries a tip's redirect id and URL, image URL, image width and height, and an intervened flag,
 * and moves them across Android components as a Parcelable. writeToParcel and the Parcel
 * constructor must use the same fields in the same order, because Parcel values are read back by
 * position.
 */
package com.gallafen.mall.goodslist3.menu.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ClientTips implements Parcelable {


    public long redirectId;
    public String redirectUrl;
    public String imageUrl;
    public boolean isIntervened;

    public int imageWidth;
    public int imageHeight;


    /**
     * Android looks up this static CREATOR to rebuild instances; it hands each Parcel to the
     * protected constructor.
     */
    public static final Creator<ClientTips> CREATOR = new Creator<ClientTips>() {
        @Override
        public ClientTips createFromParcel(Parcel source) {
            return new ClientTips(source);
        }

        @Override
        public ClientTips[] newArray(int size) {
            return new ClientTips[size];
        }
    };

    public ClientTips() {
    }

    @Override
    public int describeContents() {
        // Zero means the contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.redirectId);
        dest.writeString(this.redirectUrl);
        dest.writeString(this.imageUrl);
        // The flag is written as one byte, 1 or 0; the reader treats any nonzero byte as true.
        dest.writeByte(this.isIntervened ? (byte) 1 : (byte) 0);
        dest.writeInt(this.imageWidth);
        dest.writeInt(this.imageHeight);
    }


    protected ClientTips(Parcel in) {
        this.redirectId = in.readLong();
        this.redirectUrl = in.readString();
        this.imageUrl = in.readString();
        this.isIntervened = in.readByte() != 0;
        this.imageWidth = in.readInt();
        this.imageHeight = in.readInt();
    }


}
