package com.r2.diablo.sdk.passport.account.member.ui

import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.gallafen.mall.app.inittask.LoginInitTask
import com.gallafen.stub.server.PassportApis
import com.r2.diablo.sdk.passport.account.member.R
import com.r2.diablo.sdk.passport.account.member.ViewIds
import com.r2.diablo.sdk.passport.account.member.service.MainLoginService
import com.r2.diablo.sdk.passport.account.member.style.AreaCodeBottomSheetDlg
import host.AppHost.click
import host.AppHost.findByText
import host.AppHost.shownTexts
import host.PassportHost
import host.ShopServerHost
import mtopsdk.mtop.domain.MtopResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * G1: from the app's start, on the login page's phone page the person opens the area-code sheet (the data
 * file's codes), picks another area and confirms: the page shows that code and the login code goes to the
 * phone under it. Sets the passport up: runs isolated.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AreaCodeSheetTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = ShopServerHost.stop()

    @Test
    fun pickedAreaCodeIsTheOneTheCodeIsSentTo() {
        ShopServerHost.start(mutableListOf<Pair<String, MtopResponse>>())
        LoginInitTask().run()
        ShopServerHost.idleUntil("the area codes") { !MainLoginService.instance.getCountryCodes().isNullOrEmpty() }
        val activity = PassportHost.openLoginPage()
        activity.findViewById<android.widget.CheckBox>(R.id.cbAgreement)?.let { if (!it.isChecked) it.performClick() }
        activity.findViewById<View>(ViewIds.llAreaCode).performClick()
        ShopServerHost.idleUntil("the area-code sheet") { ShadowDialog.getLatestDialog() is AreaCodeBottomSheetDlg }
        val sheet = ShadowDialog.getLatestDialog() as AreaCodeBottomSheetDlg
        val rows = sheet.findViewById<RecyclerView>(ViewIds.rvAreaCode)!!
        ShopServerHost.idleUntil("the codes listed") { rows.childCount == 2 }
        assertEquals(listOf("选择国家和地区", "中国大陆 +86", "中国香港 +852", "确定"), shownTexts(sheet.window!!.decorView))
        click(findByText(rows, "中国香港 +852")!!)
        click(findByText(sheet.window!!.decorView, "确定")!!)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("+852", activity.findViewById<android.widget.TextView>(ViewIds.tvAreaCode).text.toString())

        activity.findViewById<EditText>(ViewIds.etPhone).setText("51234567")
        activity.findViewById<View>(ViewIds.btnGetVerifyCode).performClick()
        ShopServerHost.idleUntil("the login code") { PassportApis.smsInbox("852", "51234567") != null }
    }
}
