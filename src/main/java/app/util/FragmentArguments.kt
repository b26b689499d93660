/*
 * Returns the fragment's arguments, first attaching an empty Bundle when none exist.
 */
package app.util

import android.os.Bundle
import androidx.fragment.app.Fragment

fun Fragment.requireArgumentsNonNull(): Bundle {
    return arguments ?: Bundle().also {
        arguments = it
    }
}
