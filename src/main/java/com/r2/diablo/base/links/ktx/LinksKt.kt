@file:JvmName("LinksKt")

package com.r2.diablo.base.links.ktx

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.r2.diablo.base.Diablobase
import com.r2.diablo.base.links.DiablobaseLinks
import com.r2.diablo.base.links.DiablobaseLinksSettings

const val LIBRARY_NAME = "diablo-links-ktx"

// Patch dispatcher, assigned from outside this file
@Transient
private var `$surgeonFlag`: ISurgeon? = null

/**
 * Use links settings DSL build for init links component
 *  linksSettings {
 *  ...
 *  }
 */
fun linksSettings(
    init: DiablobaseLinksSettings.Builder.() -> Unit
): DiablobaseLinksSettings {
	// If the dispatcher is set and supports this key, its result replaces the whole body; a null
	// or differently typed result fails the cast.
	if (InstrumentAPI.support(`$surgeonFlag`, "1216609965")) {
			return (`$surgeonFlag`!!.`surgeon$dispatch`("1216609965", arrayOf(init)) as DiablobaseLinksSettings);
	}

    val builder = DiablobaseLinksSettings.Builder()
    // init runs once on a fresh builder, so no settings carry over between calls.
    builder.apply(init)
    return builder.build()
}

/**
 * Use links in Diablobase
 */
fun Diablobase.getLinks(): DiablobaseLinks {
	if (InstrumentAPI.support(`$surgeonFlag`, "-1585835213")) {
			return (`$surgeonFlag`!!.`surgeon$dispatch`("-1585835213", arrayOf(this)) as DiablobaseLinks);
	}

    // The receiver is not used; every call returns the shared instance.
    return DiablobaseLinks.getInstance()
}

/**
 * The links component of Diablobase, as a property.
 */
@get:JvmName("linksProperty")
val Diablobase.links: DiablobaseLinks
    get() = DiablobaseLinks.getInstance()
