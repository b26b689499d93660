/*
 * Defines a dialog fragment whose only override hands dialog creation unchanged to
 * BaseWindowDialogFragment.
 */
package com.gallafen.mall.share

import android.app.Dialog
import android.os.Bundle
import com.gallafen.base.uikit.dialog.BaseWindowDialogFragment

class OperationalActivitiesDialogFragment

    : BaseWindowDialogFragment() {

    // Returns the superclass's dialog untouched, so window setup stays with the base class.
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState)
    }

}
