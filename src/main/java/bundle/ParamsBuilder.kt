package bundle

import android.os.Bundle

/** Builds a page's start arguments: each put sets one key, build gives the bundle. */
class ParamsBuilder {
    private val bundle = Bundle()

    fun putString(key: String, value: String?): ParamsBuilder = apply { bundle.putString(key, value) }

    fun putBoolean(key: String, value: Boolean): ParamsBuilder = apply { bundle.putBoolean(key, value) }

    fun build(): Bundle = bundle
}
