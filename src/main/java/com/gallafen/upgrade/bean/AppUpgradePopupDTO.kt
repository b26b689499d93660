/*
 * Carries the text for one upgrade popup: button text, a business extension map, instruction text
 * and a slogan. AppUpgradeGuideDTO holds one instance each for its install and update popups. As
 * in that class, each getter and setter first checks InstrumentAPI.support with the class-wide
 * `$surgeonFlag` and its own id, and hands the whole call to surgeon$dispatch when that passes.
 * Otherwise it reads or writes the field directly.
 */
package com.gallafen.upgrade.bean

import androidx.annotation.Keep
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI

@Keep
public final class AppUpgradePopupDTO {
    private companion object {
        @Transient private var `$surgeonFlag`: ISurgeon? = null
    }
    /**
     * 按钮文案
     */
    private var buttonContent: String? = null

    /**
     * 业务ext
     */
    private var extInfo: Map<String, String>? = null

    private var instructionContent: String? = null

    private var slogan: String? = null

    public fun getButtonContent(): String? {
        if (InstrumentAPI.support(`$surgeonFlag`, "1742114250")) {
            return `$surgeonFlag`!!.`surgeon$dispatch`("1742114250", arrayOf(this)) as String?
        }
        return buttonContent
    }

    public fun setButtonContent(buttonContent: String?) {
        if (InstrumentAPI.support(`$surgeonFlag`, "597270508")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("597270508", arrayOf(this, buttonContent))
            return
        }
        this.buttonContent = buttonContent
    }

    public fun getExtInfo(): Map<String, String>? {
        if (InstrumentAPI.support(`$surgeonFlag`, "1307076291")) {
            // The cast to Map<String, String>? only checks that the result is a Map, because
            // generic types are erased. A map with non-String entries therefore passes here and
            // fails later, where an entry is read as a String.
            return `$surgeonFlag`!!.`surgeon$dispatch`("1307076291", arrayOf(this)) as Map<String, String>?
        }
        return extInfo
    }

    public fun setExtInfo(extInfo: Map<String, String>?) {
        if (InstrumentAPI.support(`$surgeonFlag`, "-1330482901")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("-1330482901", arrayOf(this, extInfo))
            return
        }
        // The caller's map reference is stored as is, so later changes to a mutable map passed in
        // show through getExtInfo.
        this.extInfo = extInfo
    }

    public fun getInstructionContent(): String? {
        if (InstrumentAPI.support(`$surgeonFlag`, "-2030005058")) {
            return `$surgeonFlag`!!.`surgeon$dispatch`("-2030005058", arrayOf(this)) as String?
        }
        return instructionContent
    }

    public fun setInstructionContent(instructionContent: String?) {
        if (InstrumentAPI.support(`$surgeonFlag`, "1452346080")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("1452346080", arrayOf(this, instructionContent))
            return
        }
        this.instructionContent = instructionContent
    }

    public fun getSlogan(): String? {
        if (InstrumentAPI.support(`$surgeonFlag`, "787333905")) {
            return `$surgeonFlag`!!.`surgeon$dispatch`("787333905", arrayOf(this)) as String?
        }
        return slogan
    }

    public fun setSlogan(slogan: String?) {
        if (InstrumentAPI.support(`$surgeonFlag`, "1537422573")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("1537422573", arrayOf(this, slogan))
            return
        }
        this.slogan = slogan
    }

}
