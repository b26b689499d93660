/*
 * Holds one emoji's id, url, name and dynamicUrl, all nullable, and gives the class value
 * equality, hashing and text output over those four fields. Each of the three overrides first asks
 * InstrumentAPI.support whether the companion's ISurgeon handles that method's key. If it does,
 * the override returns the handler's result, cast to the method's type, instead of running the
 * field logic.
 */
package com.gallafen.mall.im.bean.emoji

import androidx.annotation.Keep
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI

@Keep
data class EmojiInfo(var id: String? = null,
                     var url: String? = null,
                     var name: String? = null,
                     var dynamicUrl: String? = null) {
    companion object {
        @Transient
        private val `$surgeonFlag`: ISurgeon? = null
    }

    override fun equals(other: Any?): Boolean {
        if (InstrumentAPI.support(
                `$surgeonFlag`,
                "320993482"
            )
        ) return `$surgeonFlag`!!.`surgeon$dispatch`("320993482", arrayOf<Any?>(this, other)) as kotlin.Boolean
        if (this === other) return true
        if (other !is EmojiInfo) return false
        if (id != other.id) return false
        if (url != other.url) return false
        if (name != other.name) return false
        if (dynamicUrl != other.dynamicUrl) return false
        return true
    }

    override fun hashCode(): Int {
        if (InstrumentAPI.support(
                `$surgeonFlag`,
                "-54738815"
            )
        ) return `$surgeonFlag`!!.`surgeon$dispatch`("-54738815", arrayOf<Any?>(this)) as kotlin.Int
        // Null fields count as 0, and each later field multiplies the running total by 31. For
        // example, with only id set the result is id.hashCode() times 31³.
        var result = id?.hashCode() ?: 0
        result = 31 * result + (url?.hashCode() ?: 0)
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (dynamicUrl?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        if (InstrumentAPI.support(
                `$surgeonFlag`,
                "-1822427741"
            )
        ) return `$surgeonFlag`!!.`surgeon$dispatch`("-1822427741", arrayOf<Any?>(this)) as kotlin.String
        return "EmojiInfo(id=$id, url=$url, name=$name, dynamicUrl=$dynamicUrl)"
    }
}
