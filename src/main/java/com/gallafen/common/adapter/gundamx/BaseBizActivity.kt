/*
 * Base activity that, after the usual creation, turns the light status bar style off, and shows
 * dialog fragments through a fragment transaction committed with state loss allowed. When
 * InstrumentAPI reports that surgeonFlag supports a call's key, the whole method is handed to it
 * instead.
 */
package com.gallafen.common.adapter.gundamx

import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.r2.diablo.arch.componnent.gundamx.core.BaseActivity
import statusbar.StatusBarHelper

open class BaseBizActivity : BaseActivity() {

    protected override fun onCreate(savedInstanceState: Bundle?) {
        // If surgeonFlag supports this key, creation is forwarded to it with the activity and the
        // saved state, and the super call and the status bar setup are skipped.
        if (InstrumentAPI.support(surgeonFlag, "-2022817199")) {
            surgeonFlag!!.`surgeon$dispatch`("-2022817199", arrayOf<Any?>(this, savedInstanceState))
            return
        }
        super.onCreate(savedInstanceState)
        StatusBarHelper.setLightStatusBar(this, false)
    }

    override fun showDialogFragment(diagFragment: DialogFragment?) {
        if (InstrumentAPI.support(surgeonFlag, "-550366311")) {
            surgeonFlag!!.`surgeon$dispatch`("-550366311", arrayOf<Any?>(this, diagFragment))
            return
        }
        val ft = supportFragmentManager.beginTransaction()
        // A null fragment adds nothing, and the empty transaction is never committed. Committing
        // with state loss allowed lets a dialog be shown after the activity has saved its state.
        diagFragment?.apply {
            ft.add(this, "dialog").commitAllowingStateLoss()
        }
    }


    companion object {
        @Transient
        private var surgeonFlag: ISurgeon? = null
    }
}
