/*
 * Loads the bold font asset into a Typeface once and shares it through instance. The Typeface is
 * created when SingletonHolder is first initialised, on the first read of instance.
 */
package app.typeface

import android.graphics.Typeface
import app.GlobalContext

class BoldTypeface private constructor() {

    private val boldTypeface = Typeface.createFromAsset(GlobalContext.getInstance().application.assets, "AlibabaSans102-Bd.ttf")

    val typeface: Typeface
        get() = boldTypeface

    companion object {


        val instance: BoldTypeface
            get() = SingletonHolder.instance
    }

    private object SingletonHolder {
        val instance = BoldTypeface()
    }
}
