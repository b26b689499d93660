/*
 * Groups a named, described list of CoverImageInfo pictures; all three properties are nullable,
 * default to null and can be reassigned. Each accessor first asks InstrumentAPI.support about the
 * shared companion flag and its own id. When supported, surgeon$dispatch serves the read or
 * absorbs the write instead of touching the backing field.
 */
package com.gallafen.picture.api

import androidx.annotation.Keep

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI

// 图片集合
@Keep
class ImagesItem(
 desc: String? = null,
 images: List<CoverImageInfo>? = null,
 name: String? = null,
) {
    var desc: String? = desc
        get() {
            if (InstrumentAPI.support(`$surgeonFlag`,"1765725685")) {
                return `$surgeonFlag`!!.`surgeon$dispatch`("1765725685", arrayOf<Any>(this)) as String?
            }
            return field
        }
        set(value) {
            if (InstrumentAPI.support(`$surgeonFlag`,"-1389835383")) {
                `$surgeonFlag`!!.`surgeon$dispatch`("-1389835383", arrayOf<Any?>(this, value))
                return
            }
            field = value
        }

    /**
     * The suppression covers the unchecked cast of the dispatch result to List<CoverImageInfo>?,
     * which the generic type cannot verify at run time.
     */
    @Suppress("UNCHECKED_CAST")
    var images: List<CoverImageInfo>? = images
        get() {
            if (InstrumentAPI.support(`$surgeonFlag`,"1609222851")) {
                return `$surgeonFlag`!!.`surgeon$dispatch`("1609222851", arrayOf<Any>(this)) as List<CoverImageInfo>?
            }
            return field
        }
        set(value) {
            if (InstrumentAPI.support(`$surgeonFlag`,"-1040909207")) {
                `$surgeonFlag`!!.`surgeon$dispatch`("-1040909207", arrayOf<Any?>(this, value))
                return
            }
            // The list is stored by reference, so later changes to a mutable list passed in show
            // through this property.
            field = value
        }

    var name: String? = name
        get() {
            if (InstrumentAPI.support(`$surgeonFlag`,"177705199")) {
                return `$surgeonFlag`!!.`surgeon$dispatch`("177705199", arrayOf<Any>(this)) as String?
            }
            return field
        }
        set(value) {
            if (InstrumentAPI.support(`$surgeonFlag`,"921137103")) {
                `$surgeonFlag`!!.`surgeon$dispatch`("921137103", arrayOf<Any?>(this, value))
                return
            }
            field = value
        }

    companion object {
        @Transient
        private var `$surgeonFlag`: ISurgeon? = null
    }
}
