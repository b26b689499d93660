package com.r2.diablo.arch.componnent.gundamx.core;

import android.os.Bundle;

/** Told when a fragment's bundle arguments change. */
public interface IBundleArgumentListener {
    void onBundleArgumentsChanged(Bundle args);
}
