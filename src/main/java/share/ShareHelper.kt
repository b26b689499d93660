package share

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.text.TextUtils
import app.GlobalContext
import com.gallafen.base.common.ToastUtils
import com.gallafen.mall.parse.bean.CreateSharePwdBean

/**
 * Share helpers of the password (kouling) share: the channel tag on a shared URL, and the created
 * password put on the clipboard. The copied text is kept under "key_copy_pwd" so that
 * ParseService.parseWord knows it as this app's own and does not ask the server about it.
 */
object ShareHelper {

    const val KEY_COPY_PWD = "key_copy_pwd"

    /**
     * Tags the URL with its share channel as the share sheet does: ("a?b=1", "kouling") gives
     * "a?b=1&shareFrom=kouling", ("a", "kouling") gives "a?shareFrom=kouling". An empty URL or
     * channel is returned unchanged.
     */
    @JvmStatic
    fun appendShareChannel(url: String?, channel: String?): String? {
        if (url.isNullOrEmpty() || TextUtils.isEmpty(channel)) {
            return url
        }
        return if (url.contains("?")) "$url&shareFrom=$channel" else "$url?shareFrom=$channel"
    }

    /** Copies the created password text to the clipboard and tells the user it is ready to paste. */
    @JvmStatic
    fun showSharePassword(activity: Activity, bean: CreateSharePwdBean) {
        val text = bean.password
        if (text.isNullOrEmpty()) {
            ToastUtils.showToastMessage("生成口令出错了")
            return
        }
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
        clipboard?.setPrimaryClip(ClipData.newPlainText("text", text))
        GlobalContext.getInstance().storage.put(KEY_COPY_PWD, text)
        ToastUtils.showToastMessage("口令已复制，快去粘贴给好友吧")
    }
}
