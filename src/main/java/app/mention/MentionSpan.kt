/*
 * Builds the colored mention text for one user and marks that text with this object itself, so
 * editor code can later find the mention by its MentionSpanApi type; the show flag and background
 * span are read back through the interface methods.
 */
package app.mention

import android.app.Application
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan

import androidx.core.content.res.ResourcesCompat

import com.gallafen.mall.im.ColorRes2
import com.gallafen.mall.usercenter.api.model.IMUserInfo
import com.r2.diablo.base.DiablobaseApp

/**
 * @ 提及用户的 span，文本为 “@名称工号”
 */
class MentionSpan(
    val userInfo: IMUserInfo,
    private var isShow: Boolean = false
) : MentionSpanApi {

    private var colorSpan: Any? = null
    private var bgSpan: BackgroundColorSpan? = null


    /**
     * 生成带前景色的提及文本，末尾追加一个空格
     */
    fun buildText(): Spannable {
        // The color is resolved on every build from the application's resources and theme, and it
        // replaces any color span from an earlier build.
        val context: Application = DiablobaseApp.getInstance().application
        colorSpan = ForegroundColorSpan(
            ResourcesCompat.getColor(
                context.resources,
                ColorRes2.mentionTextColor,
                context.theme
            )
        )
        val text = SpannableString(buildLabel())
        text.setSpan(colorSpan, 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        text.setSpan(this, 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The space is appended outside both spans; for name Li and workNo 007 the result is
        // "@Li007 ", with both spans covering 0 to 6.
        val spannableStringBuilder = SpannableStringBuilder().append(text).append(" ")
        return spannableStringBuilder
    }

    private fun buildLabel(): String {
        return "@${userInfo.name}${userInfo.workNo}"
    }


    override fun applyTo(spannable: Spannable) {
        super.applyTo(spannable)
    }

    override fun setShow(show: Boolean) {
        this.isShow = show
    }

    override fun generateBgSpan(): BackgroundColorSpan {
        return super.generateBgSpan()
    }

    override fun getBgSpan(): BackgroundColorSpan? {
        return bgSpan
    }

    override fun isShow(): Boolean {
        return isShow
    }
}
