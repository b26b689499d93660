/*
 * Checked exception for the library whose message constructors pass the message through
 * Preconditions.checkNotEmpty before handing it to Exception.
 */
package com.r2.diablo.base;

import androidx.annotation.NonNull;

import com.r2.diablo.base.util.Preconditions;

public class DiablobaseException extends Exception {
    /**
     * Leaves the message null, bypassing the check the other constructors apply.
     */
    @Deprecated
    protected DiablobaseException() {
    }

    public DiablobaseException(@NonNull String detailMessage) {
        super(Preconditions.checkNotEmpty(detailMessage, "Detail message must not be empty"));
    }

    public DiablobaseException(@NonNull String detailMessage, @NonNull Throwable throwable) {
        super(Preconditions.checkNotEmpty(detailMessage, "Detail message must not be empty"), throwable);
    }
}
