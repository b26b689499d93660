/*
 * A dialog that shows a bold title over a smaller grey message in a padded white vertical layout,
 * pinned to the top of the screen at full width without darkening what lies behind it.
 */
package app.ids

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView

/**
 * The note PermissionImpl shows at the top of the screen while the system asks for permissions:
 * what each asked permission is used for (title and message).
 */
class SharePlatform(context: Context, title: String, message: String) : Dialog(context) {

    init {
        // Padding is 16dp turned into pixels and truncated, e.g. density 2.75 gives 44 px on every
        // side.
        val density = context.resources.displayMetrics.density
        val padding = (16 * density).toInt()
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            setBackgroundColor(Color.WHITE)
            addView(TextView(context).apply {
                text = title
                setTextColor(Color.BLACK)
                // The textSize property is set in sp, so 16 and 14 follow the user's font scale.
                textSize = 16f
                // Passing the view's current typeface keeps its font family and only adds bold.
                setTypeface(typeface, Typeface.BOLD)
            })
            addView(TextView(context).apply {
                text = message
                setTextColor(Color.DKGRAY)
                textSize = 14f
            })
        }
        setContentView(content)
        // The window may be null, so it is checked first; the layout call after setContentView
        // stretches the dialog to the screen width and wraps its height, and clearing
        // FLAG_DIM_BEHIND leaves the screen behind at full brightness.
        window?.let {
            it.setGravity(Gravity.TOP)
            it.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            it.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
    }
}
