/*
 * ComponentRegistrar for the links ktx library that adds no components. getComponents returns an
 * empty list unless the companion's dispatcher reports support for the call; then the dispatcher's
 * result is cast to List<Component<*>>.
 */
package com.r2.diablo.base.links.ktx

import androidx.annotation.Keep
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.r2.diablo.base.components.Component
import com.r2.diablo.base.components.ComponentRegistrar

@Keep
class DiablobaseLinksKtxRegistrar : ComponentRegistrar {
    override fun getComponents(): List<Component<*>> {
			if (InstrumentAPI.support(`$surgeonFlag`, "-2023483747")) {
					return (`$surgeonFlag`!!.`surgeon$dispatch`("-2023483747", arrayOf(this)) as List<Component<*>>);
			}

    return emptyList()
    }

    private companion object {
        // Patch dispatcher, assigned from outside this class
        @Transient
        private var `$surgeonFlag`: ISurgeon? = null
    }
}
