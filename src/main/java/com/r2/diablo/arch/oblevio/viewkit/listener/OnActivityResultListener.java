package com.r2.diablo.arch.oblevio.viewkit.listener;

import android.content.Intent;

/** Gets the result of an activity a component's event started. */
public interface OnActivityResultListener {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
