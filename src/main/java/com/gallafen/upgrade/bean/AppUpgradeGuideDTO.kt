/*
 * Holds the data for an upgrade prompt: install and update popup content, package size, download
 * URL, version name, a time node and a Wi-Fi flag. All of these are nullable and are reached only
 * through paired getters and setters. Each accessor first asks InstrumentAPI.support with the
 * shared `$surgeonFlag` and its own id. When that check passes, the call goes to surgeon$dispatch
 * with the receiver and any argument, and the field is not touched. Otherwise a getter returns the
 * field and a setter overwrites it without checks, so a null argument is stored as given.
 */
package com.gallafen.upgrade.bean

import androidx.annotation.Keep
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI

/**
 * @desc 升级弹窗Model
 *
 */
@Keep
public final class AppUpgradeGuideDTO {
    /**
     * This is a single static flag for the class, so one value gates the accessors of every
     * instance at once.
     */
    private companion object {
        @Transient private var `$surgeonFlag`: ISurgeon? = null
    }
    private var installPopupInfo: AppUpgradePopupDTO? = null
    private var updatePopupInfo: AppUpgradePopupDTO? = null
    /**
     * It starts at 0L rather than null, so a fresh object reports size 0; setPkgSize(null) still
     * stores null, so readers must handle both cases.
     */
    private var pkgSize: Long? = 0L
    private var pkgUrl: String? = null
    private var pkgVersionName: String? = null
    private var timeNode: String? = null
    /**
     * This is an Int, not a Boolean, and its accessors are isWifiUp() and setWifiUp(), so any
     * property-based mapping must match that naming.
     */
    private var isWifiUp: Int? = null

    public fun getInstallPopupInfo(): AppUpgradePopupDTO? {
        if (InstrumentAPI.support(`$surgeonFlag`, "1729365524")) {
            // On the dispatch path the result is cast with as, so a value of another type throws
            // ClassCastException here; the same holds for every getter below.
            return `$surgeonFlag`!!.`surgeon$dispatch`("1729365524", arrayOf(this)) as AppUpgradePopupDTO?
        }
        return installPopupInfo
    }

    public fun setInstallPopupInfo(installPopupInfo: AppUpgradePopupDTO?) {
        if (InstrumentAPI.support(`$surgeonFlag`, "1106366900")) {
            // The dispatch result is dropped and the method returns, so installPopupInfo keeps its
            // old value unless the dispatch target changes it.
            `$surgeonFlag`!!.`surgeon$dispatch`("1106366900", arrayOf(this, installPopupInfo))
            return
        }
        this.installPopupInfo = installPopupInfo
    }

    /**
     * app包大小
     */
    public fun getPkgSize(): Long? {
        if (InstrumentAPI.support(`$surgeonFlag`, "1838721013")) {
            return `$surgeonFlag`!!.`surgeon$dispatch`("1838721013", arrayOf(this)) as Long?
        }
        return pkgSize
    }

    public fun setPkgSize(pkgSize: Long?) {
        if (InstrumentAPI.support(`$surgeonFlag`, "654449515")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("654449515", arrayOf(this, pkgSize))
            return
        }
        this.pkgSize = pkgSize
    }

    /**
     * 安装包下载地址
     */
    public fun getPkgUrl(): String? {
        if (InstrumentAPI.support(`$surgeonFlag`, "-316346618")) {
            return `$surgeonFlag`!!.`surgeon$dispatch`("-316346618", arrayOf(this)) as String?
        }
        return pkgUrl
    }

    public fun setPkgUrl(pkgUrl: String?) {
        if (InstrumentAPI.support(`$surgeonFlag`, "1683064728")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("1683064728", arrayOf(this, pkgUrl))
            return
        }
        this.pkgUrl = pkgUrl
    }

    /**
     * app包versionName
     */
    public fun getPkgVersionName(): String? {
        if (InstrumentAPI.support(`$surgeonFlag`, "2054236954")) {
            return `$surgeonFlag`!!.`surgeon$dispatch`("2054236954", arrayOf(this)) as String?
        }
        return pkgVersionName
    }

    public fun setPkgVersionName(pkgVersionName: String?) {
        if (InstrumentAPI.support(`$surgeonFlag`, "139729412")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("139729412", arrayOf(this, pkgVersionName))
            return
        }
        this.pkgVersionName = pkgVersionName
    }

    /**
     * 时间点
     */
    public fun getTimeNode(): String? {
        if (InstrumentAPI.support(`$surgeonFlag`, "-2133606030")) {
            return `$surgeonFlag`!!.`surgeon$dispatch`("-2133606030", arrayOf(this)) as String?
        }
        return timeNode
    }

    public fun setTimeNode(timeNode: String?) {
        if (InstrumentAPI.support(`$surgeonFlag`, "-1599605332")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("-1599605332", arrayOf(this, timeNode))
            return
        }
        this.timeNode = timeNode
    }

    public fun getUpdatePopupInfo(): AppUpgradePopupDTO? {
        if (InstrumentAPI.support(`$surgeonFlag`, "309899442")) {
            return `$surgeonFlag`!!.`surgeon$dispatch`("309899442", arrayOf(this)) as AppUpgradePopupDTO?
        }
        return updatePopupInfo
    }

    public fun setUpdatePopupInfo(updatePopupInfo: AppUpgradePopupDTO?) {
        if (InstrumentAPI.support(`$surgeonFlag`, "-1957330114")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("-1957330114", arrayOf(this, updatePopupInfo))
            return
        }
        this.updatePopupInfo = updatePopupInfo
    }

    public fun isWifiUp(): Int? {
        if (InstrumentAPI.support(`$surgeonFlag`, "1778188804")) {
            return `$surgeonFlag`!!.`surgeon$dispatch`("1778188804", arrayOf(this)) as Int?
        }
        return isWifiUp
    }

    public fun setWifiUp(isWifiUp: Int?) {
        if (InstrumentAPI.support(`$surgeonFlag`, "590737206")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("590737206", arrayOf(this, isWifiUp))
            return
        }
        this.isWifiUp = isWifiUp
    }
}
