/*
 * Holds a thumbnail link and a large-image link for one picture; both are nullable and can be
 * changed after construction. Every get and set first checks InstrumentAPI.support with the shared
 * companion flag and that accessor's own id. When it is supported, surgeon$dispatch serves the
 * read or receives the write, and the backing field is left untouched.
 */
package com.gallafen.picture.api

import androidx.annotation.Keep

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI

// 图片封面
@Keep
class CoverImageInfo(
        thumbnail: String? = null,
        url: String? = null,
) {
    // 缩略图链接
    var thumbnail: String? = thumbnail
        get() {
            if (InstrumentAPI.support(`$surgeonFlag`,"645913349")) {
                return `$surgeonFlag`!!.`surgeon$dispatch`("645913349", arrayOf<Any>(this)) as String?
            }
            return field
        }
        set(value) {
            if (InstrumentAPI.support(`$surgeonFlag`,"878239761")) {
                `$surgeonFlag`!!.`surgeon$dispatch`("878239761", arrayOf<Any?>(this, value))
                return
            }
            field = value
        }

    // 大图链接
    var url: String? = url
        get() {
            if (InstrumentAPI.support(`$surgeonFlag`,"1387086472")) {
                return `$surgeonFlag`!!.`surgeon$dispatch`("1387086472", arrayOf<Any>(this)) as String?
            }
            return field
        }
        set(value) {
            if (InstrumentAPI.support(`$surgeonFlag`,"1468555758")) {
                `$surgeonFlag`!!.`surgeon$dispatch`("1468555758", arrayOf<Any?>(this, value))
                return
            }
            field = value
        }

    companion object {
        /**
         * One flag in the companion serves all instances and both properties.
         */
        @Transient
        private var `$surgeonFlag`: ISurgeon? = null
    }
}
