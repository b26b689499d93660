/*
 * Holds the tracking fields for one search-history entry as plain mutable properties, each routed
 * through a static hotfix hook before it touches its own backing field. Every getter and setter
 * reads the companion's `$surgeonFlag` and asks InstrumentAPI.support whether the hook handles
 * that accessor's key. If it does, the call is forwarded with the instance, plus the new value for
 * setters. Otherwise the backing field is read or written directly. positionStr has no backing
 * field and derives a one-based label from position; no other property depends on another, and no
 * call order is required.
 */
package com.gallafen.mall.goodslist3.bean

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.gallafen.common.bean.Track

/**
 * Declared open, so a subclass inherits every accessor below together with its hook check; an
 * override that does not repeat the check would bypass the patch for that property.
 */
open class GoodsSearchHistoryStatBean {
    companion object {
        // Hotfix hook: when a patch supports an accessor, the call is dispatched to it.
        @Transient
        private var `$surgeonFlag`: ISurgeon? = null
    }

    var currentSpm: String? = null
        get() {
            // The hook is copied into a local once, so the support check, the !! and the dispatch
            // all use the same reference even if the companion field is reassigned in between.
            val surgeon = `$surgeonFlag`
            // A handled read returns whatever the hook gives back, cast to String?; a result of
            // any other type fails here with ClassCastException instead of reaching the caller.
            return if (InstrumentAPI.support(surgeon, "-429414175")) surgeon!!.`surgeon$dispatch`(
                "-429414175", arrayOf<Any?>(this)) as String? else field
        }
        set(value ) {
            // Setters follow the same pattern: the hook receives the instance and the new value,
            // and when it handles the write the backing field is left as it was, so a later
            // unhandled read still returns the old value.
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "1758146333")) {
                surgeon!!.`surgeon$dispatch`("1758146333", arrayOf<Any?>(this, value))
            } else {
                field = value
            }
        }

    /**
     * Starts at -1; if positionStr is read before any assignment, it turns this into "0".
     */
    var position: Int = -1
        get() {
            val surgeon = `$surgeonFlag`
            // The cast is to non-null Int, so a hook that returns null makes this getter throw
            // instead of returning a default.
            return if (InstrumentAPI.support(surgeon, "-1205238560")) surgeon!!.`surgeon$dispatch`(
                "-1205238560", arrayOf<Any?>(this)) as Int else field
        }
        set(value ) {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "-2091874622")) {
                // The Int is boxed so it fits the Object array handed to the hook.
                surgeon!!.`surgeon$dispatch`("-2091874622", arrayOf<Any?>(this, Integer.valueOf(value)))
            } else {
                field = value
            }
        }

    /**
     * Computed text with no backing field, so it has no setter and is recomputed on every read.
     */
    val positionStr: String
        get() {
            val surgeon = `$surgeonFlag`
            // Without a hook it reads position through its getter and adds one, giving a one-based
            // label: position 0 yields "1" and position 4 yields "5". Because the getter is used,
            // a hook on position changes this result too. At Int.MAX_VALUE the addition wraps to
            // Int.MIN_VALUE and the text becomes negative.
            return if (InstrumentAPI.support(surgeon, "1172775636")) surgeon!!.`surgeon$dispatch`(
                "1172775636", arrayOf<Any?>(this)) as String else (position + 1).toString()
        }

    var url: String? = null
        get() {
            val surgeon = `$surgeonFlag`
            return if (InstrumentAPI.support(surgeon, "870870907")) surgeon!!.`surgeon$dispatch`(
                "870870907", arrayOf<Any?>(this)) as String? else field
        }
        set(value ) {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "-1649224869")) {
                surgeon!!.`surgeon$dispatch`("-1649224869", arrayOf<Any?>(this, value))
            } else {
                field = value
            }
        }

    var queryId: String? = null
        get() {
            val surgeon = `$surgeonFlag`
            return if (InstrumentAPI.support(surgeon, "-1130569841")) surgeon!!.`surgeon$dispatch`(
                "-1130569841", arrayOf<Any?>(this)) as String? else field
        }
        set(value ) {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "1990787015")) {
                surgeon!!.`surgeon$dispatch`("1990787015", arrayOf<Any?>(this, value))
            } else {
                field = value
            }
        }

    /**
     * Starts at 0 and, like position, is a non-null Int, so a patched getter must return a
     * non-null number.
     */
    var num: Int = 0
        get() {
            val surgeon = `$surgeonFlag`
            return if (InstrumentAPI.support(surgeon, "-341297599")) surgeon!!.`surgeon$dispatch`(
                "-341297599", arrayOf<Any?>(this)) as Int else field
        }
        set(value ) {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "-53455895")) {
                surgeon!!.`surgeon$dispatch`("-53455895", arrayOf<Any?>(this, Integer.valueOf(value)))
            } else {
                field = value
            }
        }

    /**
     * Holds the Track reference as given; the setter stores the object itself, so changes made to
     * that object elsewhere show through this property.
     */
    var track: Track? = null
        get() {
            val surgeon = `$surgeonFlag`
            return if (InstrumentAPI.support(surgeon, "638725225")) surgeon!!.`surgeon$dispatch`(
                "638725225", arrayOf<Any?>(this)) as Track? else field
        }
        set(value ) {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "1991304251")) {
                surgeon!!.`surgeon$dispatch`("1991304251", arrayOf<Any?>(this, value))
            } else {
                field = value
            }
        }
    var page: String? = null
        get() {
            val surgeon = `$surgeonFlag`
            return if (InstrumentAPI.support(surgeon, "894085433")) surgeon!!.`surgeon$dispatch`(
                "894085433", arrayOf<Any?>(this)) as String? else field
        }
        set(value ) {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "1654087877")) {
                surgeon!!.`surgeon$dispatch`("1654087877", arrayOf<Any?>(this, value))
            } else {
                field = value
            }
        }

    var spmUrl: String? = null
        get() {
            val surgeon = `$surgeonFlag`
            return if (InstrumentAPI.support(surgeon, "103249033")) surgeon!!.`surgeon$dispatch`(
                "103249033", arrayOf<Any?>(this)) as String? else field
        }
        set(value ) {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "1805628021")) {
                surgeon!!.`surgeon$dispatch`("1805628021", arrayOf<Any?>(this, value))
            } else {
                field = value
            }
        }

    var gameId: String? = null
        get() {
            val surgeon = `$surgeonFlag`
            return if (InstrumentAPI.support(surgeon, "-469102441")) surgeon!!.`surgeon$dispatch`(
                "-469102441", arrayOf<Any?>(this)) as String? else field
        }
        set(value ) {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "1242601511")) {
                surgeon!!.`surgeon$dispatch`("1242601511", arrayOf<Any?>(this, value))
            } else {
                field = value
            }
        }

    var gameName: String? = null
        get() {
            val surgeon = `$surgeonFlag`
            return if (InstrumentAPI.support(surgeon, "235003335")) surgeon!!.`surgeon$dispatch`(
                "235003335", arrayOf<Any?>(this)) as String? else field
        }
        set(value ) {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "-1187159049")) {
                surgeon!!.`surgeon$dispatch`("-1187159049", arrayOf<Any?>(this, value))
            } else {
                field = value
            }
        }

    var cid: String? = null
        get() {
            val surgeon = `$surgeonFlag`
            return if (InstrumentAPI.support(surgeon, "-588223158")) surgeon!!.`surgeon$dispatch`(
                "-588223158", arrayOf<Any?>(this)) as String? else field
        }
        set(value ) {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "363499372")) {
                surgeon!!.`surgeon$dispatch`("363499372", arrayOf<Any?>(this, value))
            } else {
                field = value
            }
        }

    var cname: String? = null
        get() {
            val surgeon = `$surgeonFlag`
            return if (InstrumentAPI.support(surgeon, "1724111290")) surgeon!!.`surgeon$dispatch`(
                "1724111290", arrayOf<Any?>(this)) as String? else field
        }
        set(str ) {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "104242684")) {
                surgeon!!.`surgeon$dispatch`("104242684", arrayOf<Any?>(this, str))
            } else {
                field = str
            }
        }

    var pid: String? = null
        get() {
            val surgeon = `$surgeonFlag`
            return if (InstrumentAPI.support(surgeon, "-1586154089")) surgeon!!.`surgeon$dispatch`(
                "-1586154089", arrayOf<Any?>(this)) as String? else field
        }
        set(value ) {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "-507588417")) {
                surgeon!!.`surgeon$dispatch`("-507588417", arrayOf<Any?>(this, value))
            } else {
                field = value
            }
        }

    var pname: String? = null
        get() {
            val surgeon = `$surgeonFlag`
            return if (InstrumentAPI.support(surgeon, "490193607")) surgeon!!.`surgeon$dispatch`(
                "490193607", arrayOf<Any?>(this)) as String? else field
        }
        set(value ) {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "507500175")) {
                surgeon!!.`surgeon$dispatch`("507500175", arrayOf<Any?>(this, value))
            } else {
                field = value
            }
        }

    var itemName: String? = null
        get() {
            val surgeon = `$surgeonFlag`
            return if (InstrumentAPI.support(surgeon, "1130363368")) surgeon!!.`surgeon$dispatch`(
                "1130363368", arrayOf<Any?>(this)) as String? else field
        }
        set(value ) {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "799198198")) {
                surgeon!!.`surgeon$dispatch`("799198198", arrayOf<Any?>(this, value))
            } else {
                field = value
            }
        }

    /**
     * The underscore name stands as written, so code that reads these properties by name, such as
     * reflection, sees game_os.
     */
    var game_os: String? = null
        get() {
            val surgeon = `$surgeonFlag`
            return if (InstrumentAPI.support(surgeon, "-609458723")) surgeon!!.`surgeon$dispatch`(
                "-609458723", arrayOf<Any?>(this)) as String? else field
        }
        set(value ) {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "965362489")) {
                surgeon!!.`surgeon$dispatch`("965362489", arrayOf<Any?>(this, value))
            } else {
                field = value
            }
        }

    var itemType: String? = null
        get() {
            val surgeon = `$surgeonFlag`
            return if (InstrumentAPI.support(surgeon, "-1281302249")) surgeon!!.`surgeon$dispatch`(
                "-1281302249", arrayOf<Any?>(this)) as String? else field
        }
        set(value ) {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "-947991897")) {
                surgeon!!.`surgeon$dispatch`("-947991897", arrayOf<Any?>(this, value))
            } else {
                field = value
            }
        }

    var cardName: String? = null
        get() {
            val surgeon = `$surgeonFlag`
            return if (InstrumentAPI.support(surgeon, "-808709403")) surgeon!!.`surgeon$dispatch`(
                "-808709403", arrayOf<Any?>(this)) as String? else field
        }
        set(value ) {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "817484441")) {
                surgeon!!.`surgeon$dispatch`("817484441", arrayOf<Any?>(this, value))
            } else {
                field = value
            }
        }

    var selectId: String? = null
        get() {
            val surgeon = `$surgeonFlag`
            return if (InstrumentAPI.support(surgeon, "1906379361")) surgeon!!.`surgeon$dispatch`(
                "1906379361", arrayOf<Any?>(this)) as String? else field
        }
        set(value ) {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "-914109795")) {
                surgeon!!.`surgeon$dispatch`("-914109795", arrayOf<Any?>(this, value))
            } else {
                field = value
            }
        }

    /**
     * Last of the nullable String fields; none of them validates or trims input, so empty strings
     * and null are stored unchanged.
     */
    var btnName: String? = null
        get() {
            val surgeon = `$surgeonFlag`
            return if (InstrumentAPI.support(surgeon, "-1757477741")) surgeon!!.`surgeon$dispatch`(
                "-1757477741", arrayOf<Any?>(this)) as String? else field
        }
        set(str ) {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "-263488701")) {
                surgeon!!.`surgeon$dispatch`("-263488701", arrayOf<Any?>(this, str))
            } else {
                field = str
            }
        }
}
