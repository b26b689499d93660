/*
 * Extends the MetaLogEvent builder so that each setter also records its value in a local string
 * map and then forwards the call to the superclass. Callers can read the same fields back through
 * getStatMap. Each commit method stamps an event_type into the map. commitToDeveloper does not
 * call the superclass and instead hands the map to LogCommonParams.fillLogMap.
 */
package com.r2.diablo.passport_stat.meta

import com.r2.diablo.sdk.metalog.MetaLogEvent
import passport.LogCommonParams

class PassportMetaLogBuilder : MetaLogEvent() {

    /**
     * Mirror of the logged fields, which getStatMap hands out directly rather than as a copy.
     */
    private val statMap = HashMap<String, String>()

    override fun addSpmA(spma: String?): PassportMetaLogBuilder {
        if (spma != null) {
            statMap["spma"] = spma
        }
        super.addSpmA(spma)
        return this
    }

    fun addAction(action: String?): PassportMetaLogBuilder {
        if (action != null) {
            statMap["action"] = action
        }
        super.add("action", action)
        return this
    }

    override fun addSpmB(spmb: String?): PassportMetaLogBuilder {
        if (spmb != null) {
            // The spmb value is mirrored under the key "module", not "spmb".
            statMap["module"] = spmb
        }
        super.addSpmB(spmb)
        return this
    }

    override fun addSpmC(spmc: String?): PassportMetaLogBuilder {
        if (spmc != null) {
            statMap["spmc"] = spmc
        }
        super.addSpmC(spmc)
        return this
    }

    override fun addSpmD(spmd: String?): PassportMetaLogBuilder {
        if (spmd != null) {
            statMap["spmd"] = spmd
        }
        super.addSpmD(spmd)
        return this
    }

    override fun isVirtualPage(isVirtualPage: Boolean): PassportMetaLogBuilder {
        // Only true is recorded, so a later false call leaves an earlier "true" in the map.
        if (isVirtualPage) {
            statMap["isVirtualPage"] = isVirtualPage.toString()
        }
        super.isVirtualPage(isVirtualPage)
        return this
    }

    override fun add(data: MutableMap<String, String>?): PassportMetaLogBuilder {
        // putAll overwrites keys already set by other setters, such as "action".
        data?.let { statMap.putAll(it) }
        super.add(data)
        return this
    }

    override fun add(key: String?, value: Any?): PassportMetaLogBuilder {
        if (key != null && value != null) {
            // A null key or value is skipped in the map but is still forwarded to the superclass.
            statMap[key] = value.toString()
        }
        super.add(key, value)
        return this
    }

    override fun commitToCustom() {
        statMap["event_type"] = "custom"
        super.commitToCustom()
    }

    override fun commitToDeveloper() {
        statMap["event_type"] = "dev"
        // The superclass commit is not called here. The cast only widens the value type of the
        // same map object.
        @Suppress("UNCHECKED_CAST")
        LogCommonParams.fillLogMap(statMap as HashMap<String, String?>)
    }

    override fun commitToWidgetClick() {
        statMap["event_type"] = "click"
        super.commitToWidgetClick()
    }

    override fun commitToWidgetExpose() {
        statMap["event_type"] = "expose"
        super.commitToWidgetExpose()
    }

    /**
     * Returns the live map, so changes by the caller alter this builder's state.
     */
    fun getStatMap(): HashMap<String, String> {
        return statMap
    }

}
