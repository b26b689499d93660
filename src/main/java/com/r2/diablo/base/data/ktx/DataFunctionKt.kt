/*
 * Kotlin entry points for the data component: dataSettings builds settings from a builder lambda,
 * and Diablobase.getData returns DiablobaseData.getInstance(). Each function first offers its call
 * to the file's dispatcher, which may take it over.
 */
@file:JvmName("DataFunctionKt")

package com.r2.diablo.base.data.ktx

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.r2.diablo.base.Diablobase
import com.r2.diablo.base.data.DiablobaseData
import com.r2.diablo.base.data.DiablobaseDataSettings

const val LIBRARY_NAME = "diablo-data-ktx"

// Patch dispatcher, assigned from outside this file
@Transient
private var `$surgeonFlag`: ISurgeon? = null

/**
 * Use data settings DSL build for init data component
 *  dataSettings {
 *  ...
 *  }
 */
fun dataSettings(
    init: DiablobaseDataSettings.Builder.() -> Unit
): DiablobaseDataSettings {
	if (InstrumentAPI.support(`$surgeonFlag`, "1415064234")) {
			return (`$surgeonFlag`!!.`surgeon$dispatch`("1415064234", arrayOf(init)) as DiablobaseDataSettings);
	}

    val builder = DiablobaseDataSettings.Builder()
    // apply runs init with the builder as receiver, so every setting it makes is in place before
    // build().
    builder.apply(init)
    return builder.build()
}

/**
 * Use data in Diablobase
 */
fun Diablobase.getData(): DiablobaseData {
	if (InstrumentAPI.support(`$surgeonFlag`, "-1009345854")) {
			return (`$surgeonFlag`!!.`surgeon$dispatch`("-1009345854", arrayOf(this)) as DiablobaseData);
	}

    // The receiver is not used on this path.
    return DiablobaseData.getInstance()
}
