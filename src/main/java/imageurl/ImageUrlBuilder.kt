package imageurl

import androidx.annotation.DrawableRes
import com.gallafen.common.imageloader.ImageUtils

/**
 * Image URLs for the home page's skin images: a bundled drawable as a loadable URL, and a
 * configured CDN address as a full URL.
 */
object ImageUrlBuilder {

    /** The bundled drawable as a URL the image loader reads. */
    fun resourceUrl(@DrawableRes resId: Int): String = ImageUtils.getWrappedResUrl(resId)

    /** A protocol-relative CDN address ("//host/path") gets https; any other address is used as given. */
    fun cdnUrl(url: String): String = if (url.startsWith("//")) "https:$url" else url
}
