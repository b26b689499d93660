/*
 * Supplies a directory for cache files; the result is declared non-null.
 */
package net.jalvovia;

import androidx.annotation.NonNull;

import java.io.File;

public interface CacheDirProvider {

    @NonNull
    File getCacheDir();
}
