/*
 * Stores upgrade-check fields: two url strings, version code and name, md5, tips text, a nullable
 * needUpgrade and three numeric flags. Values go in through setters and come out through getters,
 * while whetherForced, whetherGray and whetherWifiUp turn the numeric flags into booleans. Each
 * method first reads the shared static surgeon hook and, when it supports that method's key,
 * returns the hook's result instead of running its own body. @Keep stops the shrinker from
 * removing or renaming the class, so its member names stay as written.
 */
package com.gallafen.upgrade.bean;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

@Keep
public class UpgradeBean {
    /**
     * Static and shared by all instances; while null or lacking a method's key, that method uses
     * the fields directly.
     */
    private transient static ISurgeon $surgeonFlag;
    private String downloadPageUrl;
    /**
     * Only the value 1 makes whetherForced true; 0, 2 or any other value counts as not forced.
     */
    private int isForced;
    /**
     * Starts at 1, so whetherGray is true until a setter stores 0.
     */
    private Integer isGray = 1;
    /**
     * Only the value 1 makes whetherWifiUp true.
     */
    private int isWifiUp;
    private String md5;
    /**
     * May be null until set; both getNeedUpgrade and isNeedUpgrade return it unchanged, so a
     * caller unboxing it must handle null.
     */
    private Boolean needUpgrade;
    private String tips;
    private String url;
    private int versionCode;
    private String versionName;

    public String getDownloadPageUrl() {
        ISurgeon ipChange = $surgeonFlag;
        if (InstrumentAPI.support(ipChange, "1743255963")) {
            // The hook's result is cast, so it must return a String or null, or a
            // ClassCastException follows.
            return (String) ipChange.surgeon$dispatch("1743255963", new Object[]{this});
        }
        return this.downloadPageUrl;
    }

    public int getIsForced() {
        ISurgeon ipChange = $surgeonFlag;
        if (InstrumentAPI.support(ipChange, "-1827055363")) {
            // The hook's result is unboxed, so a null return would throw NullPointerException.
            return ((Integer) ipChange.surgeon$dispatch("-1827055363", new Object[]{this})).intValue();
        }
        return this.isForced;
    }

    public Integer getIsGray() {
        ISurgeon ipChange = $surgeonFlag;
        if (InstrumentAPI.support(ipChange, "583292903")) {
            return (Integer) ipChange.surgeon$dispatch("583292903", new Object[]{this});
        }
        return this.isGray;
    }

    public int getIsWifiUp() {
        ISurgeon ipChange = $surgeonFlag;
        if (InstrumentAPI.support(ipChange, "-1963723802")) {
            return ((Integer) ipChange.surgeon$dispatch("-1963723802", new Object[]{this})).intValue();
        }
        return this.isWifiUp;
    }

    public String getMd5() {
        ISurgeon ipChange = $surgeonFlag;
        if (InstrumentAPI.support(ipChange, "675942753")) {
            return (String) ipChange.surgeon$dispatch("675942753", new Object[]{this});
        }
        return this.md5;
    }

    public Boolean getNeedUpgrade() {
        ISurgeon ipChange = $surgeonFlag;
        if (InstrumentAPI.support(ipChange, "576544436")) {
            return (Boolean) ipChange.surgeon$dispatch("576544436", new Object[]{this});
        }
        return this.needUpgrade;
    }

    public String getTips() {
        ISurgeon ipChange = $surgeonFlag;
        if (InstrumentAPI.support(ipChange, "1329542891")) {
            return (String) ipChange.surgeon$dispatch("1329542891", new Object[]{this});
        }
        return this.tips;
    }

    public String getUrl() {
        ISurgeon ipChange = $surgeonFlag;
        if (InstrumentAPI.support(ipChange, "-1979461934")) {
            return (String) ipChange.surgeon$dispatch("-1979461934", new Object[]{this});
        }
        return this.url;
    }

    public int getVersionCode() {
        ISurgeon ipChange = $surgeonFlag;
        if (InstrumentAPI.support(ipChange, "-733953461")) {
            return ((Integer) ipChange.surgeon$dispatch("-733953461", new Object[]{this})).intValue();
        }
        return this.versionCode;
    }

    public String getVersionName() {
        ISurgeon ipChange = $surgeonFlag;
        if (InstrumentAPI.support(ipChange, "478772966")) {
            return (String) ipChange.surgeon$dispatch("478772966", new Object[]{this});
        }
        return this.versionName;
    }

    /**
     * Returns the same field as getNeedUpgrade, through a separate hook key.
     */
    public Boolean isNeedUpgrade() {
        ISurgeon ipChange = $surgeonFlag;
        if (InstrumentAPI.support(ipChange, "-1738243740")) {
            return (Boolean) ipChange.surgeon$dispatch("-1738243740", new Object[]{this});
        }
        return this.needUpgrade;
    }

    public void setDownloadPageUrl(String downloadPageUrl) {
        ISurgeon ipChange = $surgeonFlag;
        if (InstrumentAPI.support(ipChange, "-1511826629")) {
            ipChange.surgeon$dispatch("-1511826629", new Object[]{this, downloadPageUrl});
            return;
        }
        this.downloadPageUrl = downloadPageUrl;
    }

    public void setIsForced(int isForced) {
        ISurgeon ipChange = $surgeonFlag;
        if (InstrumentAPI.support(ipChange, "106640965")) {
            // The int is boxed because the hook takes its arguments as an Object array, with this
            // first.
            ipChange.surgeon$dispatch("106640965", new Object[]{this, Integer.valueOf(isForced)});
            return;
        }
        this.isForced = isForced;
    }

    public void setIsGray(Integer isGray) {
        ISurgeon ipChange = $surgeonFlag;
        if (InstrumentAPI.support(ipChange, "-417768253")) {
            ipChange.surgeon$dispatch("-417768253", new Object[]{this, isGray});
            return;
        }
        // Null is allowed here and, like any value other than 0, leaves whetherGray true.
        this.isGray = isGray;
    }

    public void setIsWifiUp(int isWifiUp) {
        ISurgeon ipChange = $surgeonFlag;
        if (InstrumentAPI.support(ipChange, "164886652")) {
            ipChange.surgeon$dispatch("164886652", new Object[]{this, Integer.valueOf(isWifiUp)});
            return;
        }
        this.isWifiUp = isWifiUp;
    }

    public void setMd5(String md5) {
        ISurgeon ipChange = $surgeonFlag;
        if (InstrumentAPI.support(ipChange, "897936949")) {
            ipChange.surgeon$dispatch("897936949", new Object[]{this, md5});
            return;
        }
        this.md5 = md5;
    }

    public void setNeedUpgrade(Boolean needUpgrade) {
        ISurgeon ipChange = $surgeonFlag;
        if (InstrumentAPI.support(ipChange, "1121701226")) {
            ipChange.surgeon$dispatch("1121701226", new Object[]{this, needUpgrade});
            return;
        }
        this.needUpgrade = needUpgrade;
    }

    public void setTips(String tips) {
        ISurgeon ipChange = $surgeonFlag;
        if (InstrumentAPI.support(ipChange, "-2026600109")) {
            ipChange.surgeon$dispatch("-2026600109", new Object[]{this, tips});
            return;
        }
        this.tips = tips;
    }

    public void setUrl(String url) {
        ISurgeon ipChange = $surgeonFlag;
        if (InstrumentAPI.support(ipChange, "184770276")) {
            ipChange.surgeon$dispatch("184770276", new Object[]{this, url});
            return;
        }
        this.url = url;
    }

    public void setVersionCode(int versionCode) {
        ISurgeon ipChange = $surgeonFlag;
        if (InstrumentAPI.support(ipChange, "-357657313")) {
            ipChange.surgeon$dispatch("-357657313", new Object[]{this, Integer.valueOf(versionCode)});
            return;
        }
        // No range check; any int, negative included, is stored.
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        ISurgeon ipChange = $surgeonFlag;
        if (InstrumentAPI.support(ipChange, "-342891184")) {
            ipChange.surgeon$dispatch("-342891184", new Object[]{this, versionName});
            return;
        }
        this.versionName = versionName;
    }

    @Override
    public String toString() {
        ISurgeon ipChange = $surgeonFlag;
        if (InstrumentAPI.support(ipChange, "215119877")) {
            return (String) ipChange.surgeon$dispatch("215119877", new Object[]{this});
        }
        // Builds a fixed-order text of every field except the hook, wrapping string fields in
        // single quotes; a null field prints as null, so a fresh instance starts
        // UpgradeBean{needUpgrade=null, versionCode=0, versionName='null', isForced=0, isWifiUp=0,
        // isGray=1, ...}.
        StringBuilder sb = new StringBuilder();
        sb.append("UpgradeBean{needUpgrade=");
        sb.append(this.needUpgrade);
        sb.append(", versionCode=");
        sb.append(this.versionCode);
        sb.append(", versionName='");
        sb.append(this.versionName);
        sb.append('\'');
        sb.append(", isForced=");
        sb.append(this.isForced);
        sb.append(", isWifiUp=");
        sb.append(this.isWifiUp);
        sb.append(", isGray=");
        sb.append(this.isGray);
        sb.append(", url='");
        sb.append(this.url);
        sb.append('\'');
        sb.append(", md5='");
        sb.append(this.md5);
        sb.append('\'');
        sb.append(", tips='");
        sb.append(this.tips);
        sb.append('\'');
        sb.append(", downloadPageUrl='");
        sb.append(this.downloadPageUrl);
        sb.append('\'');
        sb.append('}');
        return sb.toString();
    }

    public boolean whetherForced() {
        ISurgeon ipChange = $surgeonFlag;
        if (InstrumentAPI.support(ipChange, "-788302727")) {
            // Unboxed, so the hook must return a non-null Boolean.
            return ((Boolean) ipChange.surgeon$dispatch("-788302727", new Object[]{this})).booleanValue();
        }
        // Example: isForced 1 gives true, while 0 or 2 gives false.
        return this.isForced == 1;
    }

    public boolean whetherGray() {
        ISurgeon ipChange = $surgeonFlag;
        if (InstrumentAPI.support(ipChange, "-284990737")) {
            return ((Boolean) ipChange.surgeon$dispatch("-284990737", new Object[]{this})).booleanValue();
        }
        // Null is checked first so intValue is never called on it; isGray null gives true, 0 gives
        // false, 1 or 5 gives true.
        return this.isGray == null || this.isGray.intValue() != 0;
    }

    public boolean whetherWifiUp() {
        ISurgeon ipChange = $surgeonFlag;
        if (InstrumentAPI.support(ipChange, "-924971166")) {
            return ((Boolean) ipChange.surgeon$dispatch("-924971166", new Object[]{this})).booleanValue();
        }
        // Example: isWifiUp 1 gives true, 0 gives false.
        return this.isWifiUp == 1;
    }
}
