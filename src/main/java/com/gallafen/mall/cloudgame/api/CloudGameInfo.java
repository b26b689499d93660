/*
 * Carries the data for one cloud game session between Android components by parceling it, with a
 * validity check and a countdown formatter. Each method first reads the static surgeon hook. When
 * InstrumentAPI.support accepts it for that method's key, the call is dispatched to the hook and
 * the method's own body is skipped. Otherwise isValid and remainingTime read the public fields
 * directly. writeToParcel and the Parcel constructor must move the nine fields in the same order
 * so that CREATOR rebuilds an equal object.
 */
package com.gallafen.mall.cloudgame.api;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

/**
 * 云游戏信息
 */
@Keep
public class CloudGameInfo implements Parcelable {
    /**
     * Read into a local at the start of each method here; the CREATOR below has its own separate
     * hook field.
     */
    private static transient ISurgeon $surgeonFlag;

    public long orderId;
    public String cloudGameId;
    public String openId;
    public String session;
    public String token;
    public String resInfo;
    /**
     * Epoch milliseconds, since remainingTime subtracts System.currentTimeMillis from it.
     */
    public long expiredTime;
    // warning messages
    public String warningMessage;
    public String warningMessageShort;

    public CloudGameInfo() {

    }

    public boolean isValid() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-2097176011")) {
            return (Boolean) surgeon.surgeon$dispatch("-2097176011", new Object[]{this});
        }

        // resInfo, expiredTime and the warning texts are not checked, so a session past its expiry
        // still passes; an orderId of zero or below fails.
        return !TextUtils.isEmpty(cloudGameId) && !TextUtils.isEmpty(openId)
                && !TextUtils.isEmpty(session) && !TextUtils.isEmpty(token) && orderId > 0;
    }

    public String remainingTime() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1493573760")) {
            return (String) surgeon.surgeon$dispatch("-1493573760", new Object[]{this});
        }
        long remaining = expiredTime - System.currentTimeMillis();
        // Integer division drops the leftover milliseconds, so 999 ms left shows as zero seconds.
        remaining = remaining / 1000;
        if (remaining < 0) {
            // 防止负数
            remaining = 0;
        }
        // Hours are not wrapped at 24. For example, 3,725 s left gives 1 hour, then 125 s leaves 2
        // minutes and 5 seconds, formatted as 01:02:05; 100 or more hours print with three digits.
        long hours = remaining / 3600;
        remaining -= hours * 3600;
        long minutes = remaining / 60;
        remaining -= minutes * 60;
        long seconds = remaining;

        StringBuilder sb = new StringBuilder();

        if (hours < 10) {
            sb.append("0");
        }
        sb.append(hours);

        sb.append(":");

        if (minutes < 10) {
            sb.append("0");
        }
        sb.append(minutes);

        sb.append(":");

        if (seconds < 10) {
            sb.append("0");
        }
        sb.append(seconds);

        return sb.toString();
    }

    @Override
    public String toString() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1426495397")) {
            return (String) surgeon.surgeon$dispatch("1426495397", new Object[]{this});
        }
        return "CloudGameInfo{" +
                "orderId=" + orderId +
                ", cloudGameId='" + cloudGameId + '\'' +
                ", openId='" + openId + '\'' +
                ", session='" + session + '\'' +
                ", token='" + token + '\'' +
                ", resInfo='" + resInfo + '\'' +
                ", expiredTime=" + expiredTime +
                ", warningMessage='" + warningMessage + '\'' +
                ", warningMessageShort='" + warningMessageShort + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1074000149")) {
            return (Integer) surgeon.surgeon$dispatch("1074000149", new Object[]{this});
        }
        // Zero signals that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-507510698")) {
            surgeon.surgeon$dispatch("-507510698", new Object[]{this, dest, flags});
            return;
        }
        // The write order here is the read order in the Parcel constructor. Adding or moving a
        // field means changing both, or every later field is read from the wrong slot.
        dest.writeLong(this.orderId);
        dest.writeString(this.cloudGameId);
        dest.writeString(this.openId);
        dest.writeString(this.session);
        dest.writeString(this.token);
        dest.writeString(this.resInfo);
        dest.writeLong(this.expiredTime);
        dest.writeString(this.warningMessage);
        dest.writeString(this.warningMessageShort);
    }

    protected CloudGameInfo(Parcel in) {
        this.orderId = in.readLong();
        this.cloudGameId = in.readString();
        this.openId = in.readString();
        this.session = in.readString();
        this.token = in.readString();
        this.resInfo = in.readString();
        this.expiredTime = in.readLong();
        this.warningMessage = in.readString();
        this.warningMessageShort = in.readString();
    }

    /**
     * Required by Parcelable: Android looks this field up by name to recreate instances, so its
     * name and its static final modifiers must stay.
     */
    public static final Parcelable.Creator<CloudGameInfo> CREATOR = new Parcelable.Creator<CloudGameInfo>() {
        private static transient ISurgeon $surgeonFlag;

        @Override
        public CloudGameInfo createFromParcel(Parcel source) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "-1804567449")) {
                return (CloudGameInfo) surgeon.surgeon$dispatch("-1804567449", new Object[]{this, source});
            }
            return new CloudGameInfo(source);
        }

        @Override
        public CloudGameInfo[] newArray(int size) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "-302567462")) {
                return (CloudGameInfo[]) surgeon.surgeon$dispatch("-302567462", new Object[]{this, size});
            }
            return new CloudGameInfo[size];
        }
    };
}
