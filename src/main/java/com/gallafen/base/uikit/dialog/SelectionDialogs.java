/*
 * Shows a titled list-selection dialog by wrapping the title, items and listener in a
 * UiKitSelectionDialogFragment and passing it to DialogFragmentHelper, unless an ISurgeon hook
 * claims the call first.
 */
package com.gallafen.base.uikit.dialog;

import android.content.Context;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.List;

public class SelectionDialogs {
    private static transient ISurgeon $surgeonFlag;

    public static void show(final Context context, final String title, final List<String> items, final UiKitSelectionDialogFragment.OnItemSelectListener listener) {
        ISurgeon surgeon = $surgeonFlag;
        // When the hook supports this key, it gets all four arguments and no default dialog is
        // shown.
        if (InstrumentAPI.support(surgeon, "321799790")) {
            surgeon.surgeon$dispatch("321799790", new Object[]{context, title, items, listener});
            return;
        }
        UiKitSelectionDialogFragment dialogFragment = new UiKitSelectionDialogFragment(title, items, listener);
        DialogFragmentHelper.showDialogFragment(context, dialogFragment);
    }
}
