package keyboard

import android.app.Dialog
import android.content.Context

/** The app's dialogs: a platform dialog in the theme the screen gives. */
open class BaseDialog(context: Context?, themeResId: Int) :
    Dialog(requireNotNull(context) { "a dialog needs a context" }, themeResId)
