/*
 * Kotlin shortcuts on Diablobase for local storage. getLocalStorage returns the no-argument
 * DiablobaseLocalStorage.getInstance(), and localStorage selects an instance by spId and
 * multiProcess. Both functions offer the call to the file's dispatcher first.
 */
@file:JvmName("LocalStorageKt")

package com.r2.diablo.base.localstorage.ktx

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.r2.diablo.base.Diablobase
import com.r2.diablo.base.localstorage.DiablobaseLocalStorage

const val LIBRARY_NAME = "diablo-local-storage-ktx"

// Patch dispatcher, assigned from outside this file
@Transient
private var `$surgeonFlag`: ISurgeon? = null

/**
 * Use local storage in Diablobase
 */
fun Diablobase.getLocalStorage(): DiablobaseLocalStorage {
	if (InstrumentAPI.support(`$surgeonFlag`, "265929252")) {
			return (`$surgeonFlag`!!.`surgeon$dispatch`("265929252", arrayOf(this)) as DiablobaseLocalStorage);
	}

    return DiablobaseLocalStorage.getInstance()
}

/**
 * 在Diablobase里面提供专门的工具方法快捷的供外部访问LocalStorage
 */
fun Diablobase.localStorage(spId: String, multiProcess: Boolean = true): DiablobaseLocalStorage {
	if (InstrumentAPI.support(`$surgeonFlag`, "1693772354")) {
			// The dispatcher receives the receiver, spId and multiProcess, in that order.
			return (`$surgeonFlag`!!.`surgeon$dispatch`("1693772354", arrayOf(this, spId, multiProcess)) as DiablobaseLocalStorage);
	}

    // multiProcess is true when the caller leaves it out.
    return DiablobaseLocalStorage.getInstance(spId, multiProcess)
}
