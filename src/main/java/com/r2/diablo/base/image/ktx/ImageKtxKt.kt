/*
 * Kotlin entry points for the image component: imageSettings builds DiablobaseImageSettings from a
 * builder lambda, and Diablobase.getImageloader returns DiablobaseImage.getInstance(). Each
 * function first offers its call to the file's dispatcher.
 */
@file:JvmName("ImageKtxKt")

package com.r2.diablo.base.image.ktx

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.r2.diablo.base.Diablobase
import com.r2.diablo.base.image.DiablobaseImage
import com.r2.diablo.base.image.DiablobaseImageSettings

const val LIBRARY_NAME = "diablo-image-ktx"

// Patch dispatcher, assigned from outside this file
@Transient
private var `$surgeonFlag`: ISurgeon? = null

/**
 * Use image settings DSL build for init image component
 *  imageSettings {
 *  ...
 *  }
 */
fun imageSettings(
    init: DiablobaseImageSettings.Builder.() -> Unit
): DiablobaseImageSettings {
	// If support is true for this key, init goes to the dispatcher and its cast result is
	// returned, so the builder below is never created.
	if (InstrumentAPI.support(`$surgeonFlag`, "267865656")) {
			return (`$surgeonFlag`!!.`surgeon$dispatch`("267865656", arrayOf(init)) as DiablobaseImageSettings);
	}

    val builder = DiablobaseImageSettings.Builder()
    builder.apply(init)
    return builder.build()
}

/**
 * Use image loader in Diablobase
 */
fun Diablobase.getImageloader(): DiablobaseImage {
	if (InstrumentAPI.support(`$surgeonFlag`, "-2031036281")) {
			return (`$surgeonFlag`!!.`surgeon$dispatch`("-2031036281", arrayOf(this)) as DiablobaseImage);
	}

    // The receiver is ignored here.
    return DiablobaseImage.getInstance()
}
