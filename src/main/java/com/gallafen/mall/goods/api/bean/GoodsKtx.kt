/*
 * Extension functions on GoodsListBean that look up tag lists in its tagMap by key and flatten
 * them into display strings. The keys are top-level mutable properties that are read on every
 * call, so reassigning one changes which tagMap entry later calls read. Every function and key
 * accessor first checks the shared `$surgeonFlag` hook and, when it supports that entry point,
 * returns the hook's result in place of the local logic.
 */
package com.gallafen.mall.goods.api.bean

import android.text.TextUtils
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI

// Hot-patch hook; when a patch supports a method, the call is dispatched to it instead
@Transient
private var `$surgeonFlag` : ISurgeon? = null
/**
 * 获取安心服务列表
 */
fun GoodsListBean.getSafeTag(): List<String>? {
    // The hook is read once into a local, so the support check and the dispatch use the same
    // reference.
    val surgeon = `$surgeonFlag`
    if (InstrumentAPI.support(surgeon,"301878187")) {
        return surgeon?.`surgeon$dispatch`("301878187", arrayOf(this)) as List<String>?
    }
    // A missing map or key gives null, but a present empty entry gives an empty list.
    tagMap?.get(TAG_SAFE)?.let {
        val list = arrayListOf<String>()
        for (tag in it) {
            list.add(tag.tagName)
        }
        return list
    }
    return null
}

/**
 * Key used by getSafeTag; a supported hook swallows the assignment, so the old key stays in
 * effect.
 */
var TAG_SAFE: String = "safeServiceTag"
    set(value) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon,"-1185539853")) {
            surgeon?.`surgeon$dispatch`("-1185539853", arrayOf(value))
            return
        }
        field = value
    }
    get() {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon,"96508235")) {
            return surgeon?.`surgeon$dispatch`("96508235", arrayOf())as String
        }
        return field
    }

fun GoodsListBean.getSellPoint(): List<String> {
    val surgeon = `$surgeonFlag`
    if (InstrumentAPI.support(surgeon,"1260702010")) {
        return surgeon?.`surgeon$dispatch`("1260702010", arrayOf(this))as List<String>
    }
    // A null tagMap yields an empty list even when specialTagList or sellPoints have entries.
    if(tagMap == null){
        return emptyList()
    }
   // Order is special tag names, then sell point descriptions, then seller tag names. Example:
   // special ["A", " "], descs ["B"], seller ["C"] gives ["A", "B", "C"].
   val list = mutableListOf<String>()
   specialTagList?.forEach {
       if (!it?.tagName.isNullOrBlank()) {
           list.add(it?.tagName?:"")
       }
   }
    // Null or blank descriptions are skipped, like the special tags above.
    sellPoints?.forEach {
        if(!it?.desc.isNullOrBlank()){
            list.add(it?.desc?:"")
        }
    }
    // Seller tag names are added unfiltered, so blank names can appear here.
    tagMap?.get(TAG_SELLER)?.also {
        list.addAll(it.map(GoodsListBean.GoodsTag::tagName))
    }
    return list
}

var TAG_SELLER: String = "sellerTag"
    set(value) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon,"1025393665")) {
            surgeon?.`surgeon$dispatch`("1025393665", arrayOf(value))
            return
        }
        field = value
    }
    get() {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon,"-1699977347")) {
            return surgeon?.`surgeon$dispatch`("-1699977347", arrayOf())as String
        }
        return field
    }

fun GoodsListBean.getValueTag(): List<String>? {
    val surgeon = `$surgeonFlag`
    if (InstrumentAPI.support(surgeon,"418674803")) {
        return surgeon?.`surgeon$dispatch`("418674803", arrayOf(this))as List<String>?
    }
    // Unlike getSafeTag, an empty entry returns null here rather than an empty list.
    tagMap?.get(TAG_VALUABLE)?.also {
        if (it.isNullOrEmpty()) return null

        val list = ArrayList<String>(it.size)
        for (tag in it) {
            list.add(tag.tagName)
        }
        return list
    }
    return null
}

var TAG_VALUABLE: String = "valuableTag"
    set(value) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon,"368832978")) {
            surgeon?.`surgeon$dispatch`("368832978", arrayOf(value))
            return
        }
        field = value
    }
    get() {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon,"-1386410356")) {
            return surgeon?.`surgeon$dispatch`("-1386410356", arrayOf())as String
        }
        return field
    }

fun GoodsListBean.verifyTagName(): String? {
    val surgeon = `$surgeonFlag`
    if (InstrumentAPI.support(surgeon,"-576055425")) {
        return surgeon?.`surgeon$dispatch`("-576055425", arrayOf(this))as String?
    }
    // Only the first tag counts; if its name is empty the result is null, and later tags are not
    // checked.
    tagMap?.get(TAG_VERIFY_ACCOUNT)?.also {
        if (it.isNullOrEmpty()) return null

        it.getOrNull(0)?.also { verifyTag ->
            if (!TextUtils.isEmpty(verifyTag.tagName)) return verifyTag.tagName
        }
    }

    return null
}

/**
 * Key read by verifyTagName; it follows the same hook-guarded accessor pattern as the other keys.
 */
var TAG_VERIFY_ACCOUNT: String = "isVerifyAccount"
    set(value) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon,"1473868601")) {
            surgeon?.`surgeon$dispatch`("1473868601", arrayOf(value))
            return
        }
        field = value
    }
    get() {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon,"-1890763451")) {
            return surgeon?.`surgeon$dispatch`("-1890763451", arrayOf())as String
        }
        return field
    }
