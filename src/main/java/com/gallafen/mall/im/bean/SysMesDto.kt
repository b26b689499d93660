/*
 * Holds one nullable list whose getter and setter route through the class-wide hook by key before
 * falling back to the backing field.
 */
package com.gallafen.mall.im.bean

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI

class SysMesDto {
     var sysMesRedirectList: List<VariableUrlDto>? = null
        get() {
            val surgeon = `$surgeonFlag`
            if (surgeon != null && InstrumentAPI.support(surgeon, "-1115381537")) {
                // Generics are erased at run time, so this cast checks only that the result is a
                // List or null; a wrong element type surfaces later, when an element is used.
                @Suppress("UNCHECKED_CAST")
                return surgeon.`surgeon$dispatch`("-1115381537", arrayOf<Any?>(this)) as List<VariableUrlDto>?
            }
            return field
        }
        set(value) {
            val surgeon = `$surgeonFlag`
            if (surgeon != null && InstrumentAPI.support(surgeon, "-483337267")) {
                surgeon.`surgeon$dispatch`("-483337267", arrayOf<Any?>(this, value))
            } else {
                field = value
            }
        }

    companion object {
        // Hot-patch hook, set by the patch framework via reflection
        @Transient
        private var `$surgeonFlag`: ISurgeon? = null
    }

}
