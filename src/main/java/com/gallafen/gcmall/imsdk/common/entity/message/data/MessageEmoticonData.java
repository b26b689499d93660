/*
 * Holds an emoticon's remote url, width, height, display alias, id and package id, and copies them
 * into and out of an Android Parcel. An instance is built either with the empty constructor plus
 * field assignment or with the six-argument constructor. Width and height stay 0 when unset. As
 * with the other payloads, each Parcel method defers to a registered hot-fix dispatch first.
 */
package com.gallafen.gcmall.imsdk.common.entity.message.data;

import android.os.Parcel;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

@Keep
public class MessageEmoticonData extends MessageData {
    // 热修复框架按名称注入
    private static transient ISurgeon $surgeonFlag;

    /**
     * 表情的远程地址
     */
    public String url;

    /**
     * 表情的宽
     */
    public int width;

    /**
     * 表情的高
     */
    public int height;

    /**
     * 表情显示别名
     */
    public String alt;

    /**
     * 表情id
     */
    public String id;

    /**
     * 表情包的包id
     */
    public String packageId;

    public MessageEmoticonData() {}

    public MessageEmoticonData(String url, int width, int height, String alt, String id, String packageId) {
        this.url = url;
        this.width = width;
        this.height = height;
        this.alt = alt;
        this.id = id;
        this.packageId = packageId;
    }

    /**
     * Writes url, width, height, alt, id and packageId in that order. The Parcel constructor must
     * read the same sequence, since reordering any string and int pair would shift every later
     * read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (InstrumentAPI.support($surgeonFlag, "-1594583212")) {
            $surgeonFlag.surgeon$dispatch("-1594583212", new Object[]{this, dest,Integer.valueOf(flags)});
            return;
        }
        dest.writeString(this.url);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeString(this.alt);
        dest.writeString(this.id);
        dest.writeString(this.packageId);
    }

    /**
     * Reads in exactly the order written above; null strings come back as null.
     */
    protected MessageEmoticonData(Parcel in) {
        this.url = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
        this.alt = in.readString();
        this.id = in.readString();
        this.packageId = in.readString();
    }

    /**
     * Framework entry point for rebuilding instances from a Parcel and for allocating typed arrays
     * of the given size.
     */
    public static final Creator<MessageEmoticonData> CREATOR = new Creator<MessageEmoticonData>() {
        private static transient ISurgeon $surgeonFlag;

        @Override
        public MessageEmoticonData createFromParcel(Parcel source) {
            if (InstrumentAPI.support($surgeonFlag, "-370402410")) {
                return (MessageEmoticonData) $surgeonFlag.surgeon$dispatch("-370402410", new Object[]{this, source});
            }
            return new MessageEmoticonData(source);
        }

        @Override
        public MessageEmoticonData[] newArray(int size) {
            if (InstrumentAPI.support($surgeonFlag, "1418155143")) {
                return (MessageEmoticonData[]) $surgeonFlag.surgeon$dispatch("1418155143", new Object[]{this, Integer.valueOf(size)});
            }
            return new MessageEmoticonData[size];
        }
    };

    @Override
    public int describeContents() {
        if (InstrumentAPI.support($surgeonFlag, "-704625065")) {
            return ((Integer) $surgeonFlag.surgeon$dispatch("-704625065", new Object[]{this})).intValue();
        }
        return 0;
    }
}
