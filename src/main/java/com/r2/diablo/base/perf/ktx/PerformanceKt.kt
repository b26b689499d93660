/*
 * Kotlin entry points for the performance component: perfSettings builds PerformanceSettings from
 * a builder lambda, and Diablobase.getPerf returns DiablobasePerformance.getInstance(). Each
 * function first offers its call to the file's dispatcher.
 */
@file:JvmName("PerformanceKt")

package com.r2.diablo.base.perf.ktx

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.r2.diablo.base.Diablobase
import com.r2.diablo.base.perf.DiablobasePerformance
import com.r2.diablo.base.perf.PerformanceSettings

const val LIBRARY_NAME = "diablo-perf-ktx"

// Patch dispatcher, assigned from outside this file
@Transient
private var `$surgeonFlag`: ISurgeon? = null

/**
 * Use performance settings DSL build for init performance component
 *  perfSettings {
 *  ...
 *  }
 */
fun perfSettings(
    init: PerformanceSettings.Builder.() -> Unit
): PerformanceSettings {
	// When support is true for this key, the dispatcher gets init and its cast result is returned,
	// so no builder is made.
	if (InstrumentAPI.support(`$surgeonFlag`, "-1558045509")) {
			return (`$surgeonFlag`!!.`surgeon$dispatch`("-1558045509", arrayOf(init)) as PerformanceSettings);
	}

    val builder = PerformanceSettings.Builder()
    builder.apply(init)
    return builder.build()
}

/**
 * Use performance in Diablobase
 */
fun Diablobase.getPerf(): DiablobasePerformance {
	if (InstrumentAPI.support(`$surgeonFlag`, "878123969")) {
			return (`$surgeonFlag`!!.`surgeon$dispatch`("878123969", arrayOf(this)) as DiablobasePerformance);
	}

    // The receiver is not used on this path.
    return DiablobasePerformance.getInstance()
}
