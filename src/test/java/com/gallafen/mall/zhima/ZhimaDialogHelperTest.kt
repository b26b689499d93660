package com.gallafen.mall.zhima

import android.content.DialogInterface
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import app.GlobalContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The confirmation that the Zhima authorisation shows before it leaves for Alipay, as
 * ZhimaServiceImpl builds it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ZhimaDialogHelperTest {

    private val app = RuntimeEnvironment.getApplication()
    private val context = ContextThemeWrapper(app, androidx.appcompat.R.style.Theme_AppCompat_Light)

    @Test
    fun anotherUsersCardWarnsAndTheButtonsReportOrDismiss() {
        GlobalContext.getInstance().setApplication(app)

        // Someone else's card: the text says Alipay will show their score.
        var which = 0
        val dialog = ZhimaDialogHelper.createZhimaDialog(context, false,
            DialogInterface.OnClickListener { _, w -> which = w })
        dialog.show()
        assertEquals("查看TA的芝麻证", dialog.findViewById<TextView>(DialogLayout.tvTitle).text.toString())
        dialog.findViewById<Button>(DialogLayout.btnPositive).performClick()
        assertEquals(DialogInterface.BUTTON_POSITIVE, which)

        // One's own card, with no listener: cancel only closes the dialog.
        val own = ZhimaDialogHelper.createZhimaDialog(context, true, null)
        own.show()
        assertTrue(own.findViewById<TextView>(DialogLayout.tvContent).text.contains("支付宝"))
        own.findViewById<Button>(DialogLayout.btnNegative).performClick()
        assertFalse(own.isShowing)
    }
}
