package nav

import android.content.Context
import java.io.File

/**
 * Where the app's own databases live.
 */
object CloudGameApi {
    /** The app's database directory, ending with a separator so a file name can follow. */
    @JvmStatic
    fun getDbDirectory(context: Context): String =
        context.getDatabasePath("x").parentFile!!.absolutePath + File.separator
}
